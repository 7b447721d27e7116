/*
 * Hosts the product details screen. On creation it requests a bottom slide transition, loads its
 * layout and adds one ReservationProductDetailsFragment into the content container. The back key
 * is routed to that fragment's onBackPressed, which stores the chosen quantity in the shopping
 * cart and finishes this activity, before the default key handling runs.
 */
package com.xw.customer.view.reservation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.xw.customer.R;

import java.util.List;

public class ReservationProductDetailsActivity extends FragmentActivity {
    private ImageView titleBarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening transition uses the bottom slide pair
        // instead of the default one.
        super.overridePendingTransition(R.anim.xw_bottom_in, R.anim.xw_bottom_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xwc_activity_reservation_goods_details);
        titleBarImage = (ImageView) findViewById(R.id.titltbar);
        addDetailsFragment();
    }

    private void addDetailsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.xw_bottom_in, R.anim.xw_bottom_out);
        ft.add(R.id.content_reservation, new ReservationProductDetailsFragment());
        ft.commit();
    }

    @Override
    protected void onPause() {
        // Requests the same bottom slide pair for the transition that takes this activity off
        // screen.
        super.overridePendingTransition(R.anim.xw_bottom_in, R.anim.xw_bottom_out);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every details fragment found is told to save its cart entry and finish; super.onKeyDown
        // still runs afterwards and supplies the return value.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            List<Fragment> flist = fm.getFragments();
            for (Fragment fragment : flist) {
                if (fragment instanceof ReservationProductDetailsFragment) {
                    ((ReservationProductDetailsFragment) fragment).onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
