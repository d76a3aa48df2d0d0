/*
 * Sends the editor's variable bindings as one request of the editor's PDU type. onPreExecute
 * publishes a waiting message. runInBackground passes its parameter to sendRequest, which loads
 * the stored target config, checks it and issues the request through an SnmpURI. The result is the
 * SnmpUriResponse, or null when the target check fails or an IOException occurs.
 */
package com.taldatec.android;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.SnmpContainer;
import com.taldatec.android.util.TargetConfig;
import com.taldatec.android.util.task.ManagedAsyncTask;
import com.taldatec.android.util.task.ProgressMessage;

import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.uri.SnmpURI;
import org.snmp4j.uri.SnmpUriResponse;

final class SnmpSendTask extends ManagedAsyncTask {

    final MultiInstanceEditor editor;

    SnmpSendTask(MultiInstanceEditor multiInstanceEditor, List list) {
        super(1, list);
        editor = multiInstanceEditor;
    }

    private SnmpUriResponse sendRequest(List variables) {
        SnmpUriResponse result = null;
        try {
            // The URI carries no host; the target comes from the loaded config handed to SnmpURI.
            URI uri = URI.create("snmp:///");
            TargetConfig config =
                    MxpRoot.getContainer(editor.getApplicationContext()).loadConfig();
            // When the target check fails no request is sent and null is returned; the editor
            // checked it with its dialog before, so this worker thread shows none.
            if (MxpRoot.checkTarget(config, null, false)) {
                SnmpContainer container = MxpRoot.getContainer(editor.getApplicationContext());
                SnmpURI snmpURI = new SnmpURI(SnmpContainer.getSnmp(), config != null ?
                        config.getTarget() : null);
                // Version and security model are fixed to SNMPv2c whatever the config holds.
                snmpURI.setVersion(SnmpConstants.version2c);
                snmpURI.setSecurityModel(SecurityModel.SECURITY_MODEL_SNMPv2c);
                snmpURI.setPduFactory(container.createPduFactory(config));
                container.addUsers();
                // The stored user name, converted from its octet form, becomes the default user
                // info.
                snmpURI.setDefaultUserInfo(
                        SnmpDatabase.octetToString(MxpRoot.getContainer(editor.getApplicationContext()).loadUserEntry().getUserName())
                );
                result = snmpURI.sendByBinding(uri, variables, editor.pduType);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Object runInBackground(Object param) {
        return sendRequest((List) param);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Published once, with 0, before the send begins.
        publishProgress(new ProgressMessage[] {new ProgressMessage("Waiting for reply...", 0)});
    }
}
