package com.taldatec.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.taldatec.android.util.MIBInstance;
import com.taldatec.mib.MIBObjectType;

/**
 * Opens a browser for the first listed instance; an empty list does nothing.
 */
final class BrowseClickListener implements View.OnClickListener
{
	final MxpRoot root;

	BrowseClickListener(MxpRoot root)
	{
		this.root = root;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.root.instanceAdapter.getCount() > 0)
		{
			MIBInstance fInstance = (MIBInstance) this.root.instanceAdapter.getItem(0);
			if (fInstance.isMibObjectDisplay() && fInstance.getMibObject() instanceof MIBObjectType)
			{
				MIBObjectType fObjType = (MIBObjectType) fInstance.getMibObject();
				// Sequence types open the table browser with the bare OID as URI.
				if (fObjType.isSequence())
				{
					String sTableOid = "" + fObjType.getOid();
					Intent fIntent = new Intent("android.intent.action.GET_CONTENT", Uri
							.parse(sTableOid), this.root, TableBrowserActivity.class);
					this.root.startActivity(fIntent);
				} else
				{
					String sTableOid = "snmp:///" + fInstance.getMibObject().getOid().toString()
							+ ".*";
					Intent fIntent = new Intent("android.intent.action.GET_CONTENT", Uri
							.parse(sTableOid), this.root, BrowseActivity.class);
					this.root.startActivity(fIntent);
				}
			} else
			{
				String sTableOid = "snmp:///" + fInstance.getMibObject().getOid().toString() + ".*";
				Intent fIntent = new Intent("android.intent.action.GET_CONTENT", Uri
						.parse(sTableOid), this.root, BrowseActivity.class);
				this.root.startActivity(fIntent);
			}
		}
	}
}
