/*
 * Shows a full-screen publish panel with no title bar that slides in from the bottom and hides
 * itself when back is pressed. onCreateViewIfNull inflates the layout and binds the annotated
 * fields through ViewInjector. It then registers this fragment as the click listener of five
 * buttons, splits one string resource across three text views and fills a fourth from another
 * resource. Back handling hides the fragment with a transaction instead of popping it, so the
 * instance stays in the fragment manager.
 */
package com.xw.customer.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.data.CategoryData;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.fragment.BaseFragment;
import com.xw.customer.R;

import java.util.List;

public class PublishFragment extends BaseFragment implements View.OnClickListener {

    // 当前类别列表
    private List<CategoryData> categoryList = null;

    @ViewInject(R.id.xwc_btn_consumption)
    private View consumptionButton;

    @ViewInject(R.id.xwc_btn_recruitment)
    private View recruitmentButton;

    @ViewInject(R.id.xwc_btn_transfer_shop)
    private View transferShopButton;

    @ViewInject(R.id.xwc_btn_find_shop)
    private View findShopButton;

    @ViewInject(R.id.xwc_btn_close)
    private View closeButton;

    @ViewInject(R.id.xwc_publish_msg_a)
    private TextView msgATextView;

    @ViewInject(R.id.xwc_publish_msg_b)
    private TextView msgBTextView;

    @ViewInject(R.id.xwc_publish_msg_c)
    private TextView msgCTextView;
    
    @ViewInject(R.id.xwc_publish_msg_d)
    private TextView msgDTextView;

    /*
     * ---------------------------------------------------
     * Override
     * ---------------------------------------------------
     */

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Returning null after hideTitleBar leaves this fragment without any title bar.
        super.hideTitleBar();
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setTitle(R.string.xwc_tab_publish);
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.xwc_frag_publish, null);

        // Injection must run first, because bindClicks and setMessages dereference the injected
        // fields, which stay null until then.
        injectViews(rootView);
        bindClicks();
        setMessages();

        return rootView;
    }
    
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    	// Every transaction uses the same pair of animations, chosen only by enter; transit and
    	// nextAnim are ignored, so both showing and hiding slide vertically.
    	return AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.xw_bottom_in : R.anim.xw_bottom_out);
    }
    
    @Override
    public boolean onBackPressed() {
    	boolean consumed = false;
        // While the panel is visible, back only hides it and reports the event as consumed;
        // otherwise the base class decides.
        if (super.isVisible()) {
            hideFragment();
            consumed = true;
        } else {
        	consumed = super.onBackPressed();
        }
        return consumed;
    }
    
    private void hideFragment() {
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
    	ft.hide(this);
    	// commitAllowingStateLoss lets the hide run even after the activity state has been saved,
    	// but then the hidden state may not be restored.
    	ft.commitAllowingStateLoss();
    }

    private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
    }

    private void setMessages() {
    	// One resource is cut into three pieces: characters 0–8 go to the first view, character 9
    	// to the second and character 10 to the third. The string must therefore hold at least 11
    	// characters, or substring throws StringIndexOutOfBoundsException. Anything after index 10
    	// is not shown.
    	msgATextView.setText(getResources().getString(R.string.xwc_publish_type_msg_a).substring(0, 9));
    	msgBTextView.setText(getResources().getString(R.string.xwc_publish_type_msg_a).substring(9, 10));
    	msgCTextView.setText(getResources().getString(R.string.xwc_publish_type_msg_a).substring(10, 11));
        msgDTextView.setText(getResources().getString(R.string.xwc_publish_type_msg_b));
    }
    
	private void bindClicks() {
        // All five buttons route to this fragment's single onClick.
        consumptionButton.setOnClickListener(this);

        recruitmentButton.setOnClickListener(this);

        transferShopButton.setOnClickListener(this);

        findShopButton.setOnClickListener(this);
        
        closeButton.setOnClickListener(this);
    }

    /*
     * ---------------------------------------------------
     * Listener Implementation
     * ---------------------------------------------------
     */

	@Override
	public void onClick(View v) {
    }

}
