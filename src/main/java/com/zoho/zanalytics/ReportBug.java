/*
 * Shows the bug-report screen: it inflates the layout through data binding and hands the binding
 * and this fragment to SupportModel to set up. The binding's root becomes the view.
 */
package com.zoho.zanalytics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

public class ReportBug extends SupportFragment {


   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        ReportBugLayoutBinding reportBugLayoutBinding = DataBindingUtil.inflate(inflater,R.layout.report_bug_layout,container,false);
        SupportModel.getInstance().setUpReportBug(reportBugLayoutBinding,this);
        return reportBugLayoutBinding.getRoot();

    }

}
