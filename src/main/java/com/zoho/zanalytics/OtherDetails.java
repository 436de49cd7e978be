/*
 * Shows the "other details" screen: it inflates its layout through data binding and passes the
 * binding and itself to the shared SupportModel, which fills in the content. The returned view is
 * the binding's root.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.OtherDetailsLayoutBinding;

public class OtherDetails extends SupportFragment {

    public OtherDetails() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OtherDetailsLayoutBinding otherDetailsLayoutBinding = DataBindingUtil.inflate(inflater, R.layout.other_details_layout, container, false);
        SupportModel.getInstance().setUpOtherDetails(otherDetailsLayoutBinding,this);
        return otherDetailsLayoutBinding.getRoot();
    }

}
