/*
 * Provides a dialog fragment whose whole content is the reservation activity layout, inflated
 * without a parent so the container supplies no layout parameters.
 */
package com.xw.customer.view.reservation;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.customer.R;

public class ReservationActivityFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_reservation_activity, null);
        return view;
    }
}
