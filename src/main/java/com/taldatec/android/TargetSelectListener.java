/*
 * Handles a click in the target choice dialog. It toasts the chosen name and, when the store knows
 * that target, saves the name under the given preference key together with the target's settings,
 * plus the USM user's settings for an SNMPv3 target. It then refreshes the root's title and
 * removes dialog 1 either way.
 */
package com.taldatec.android;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.taldatec.android.security.SnmpDatabase;
import com.taldatec.android.util.TargetConfig;

import org.snmp4j.UserTarget;

final class TargetSelectListener implements DialogInterface.OnClickListener
{
    final MxpRoot root;

    final String[] targetNames;

    final SnmpDatabase targetStore;

    final String preferenceKey;

    TargetSelectListener(final MxpRoot root,
            final String[] targetNames,
            final SnmpDatabase targetStore,
            final String preferenceKey)
    {
        super();
        this.root = root;
        this.targetNames = targetNames;
        this.targetStore = targetStore;
        this.preferenceKey = preferenceKey;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        Toast.makeText(this.root.getApplicationContext(),
            "Target set to '" + targetNames[which] + "'", Toast.LENGTH_SHORT).show();
        // An unknown name still shows the toast and still closes the dialog, but writes no
        // preferences.
        TargetConfig target = this.targetStore.getTarget(targetNames[which]);
        if (target != null ) {
            SharedPreferences.Editor editor = root.getDefaultPreferences().edit();
            editor.putString(this.preferenceKey, targetNames[which]);
            
            // The settings are written from a copy named by the chosen entry that carries the
            // stored target's SNMP target, context engine ID, context name and address.
            TargetConfig selected = new TargetConfig(targetNames[which],
                    target.getTarget(),
                    target.getContextEngineID(), target.getContextName());
            selected.setAddress(target.getAddress());
            PreferencesMainActivity.storeTarget(editor, root.getResources(), selected);
            // an SNMPv3 target brings its USM user (protocols and passphrases) into the settings
            if (target.getTarget() instanceof UserTarget) {
                PreferencesMainActivity.storeUser(editor, root.getResources(), this.targetStore,
                        target.getTarget().getSecurityName().toString());
            }

            // commit to shared prefs

            editor.commit();
            editor.apply();
        }

        MxpRoot.refreshTitle(this.root, null, true);
        this.root.removeDialog(1);
    }
}
