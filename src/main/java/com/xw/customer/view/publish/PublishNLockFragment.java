package com.xw.customer.view.publish;

import android.content.Intent;

import com.xw.common.widget.ContactChooserView;
import com.xw.customer.view.BaseViewFragment;

/**
 * Base for contact-chooser fragments. onActivityResult hands results to super (the child
 * fragments) and to the chooser when one exists.
 */
public abstract class PublishNLockFragment extends BaseViewFragment implements
		ContactChooserView.ContactChooserListener {

	private ContactChooserView contactChooser;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != contactChooser) {
			contactChooser.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
