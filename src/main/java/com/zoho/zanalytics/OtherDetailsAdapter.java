/*
 * RecyclerView adapter that lists either system logs or user logs from the SupportModel singleton.
 * Each row is a single_diagnostic_info binding, and SupportModel fills it by position. The list
 * type chooses both the item count and the bind call.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

class OtherDetailsAdapter extends RecyclerView.Adapter<OtherDetailsAdapter.OtherDetailsViewHolder> {

    /**
     * Starts at -1. Type 1 lists system logs and 2 lists user logs. Any other value gives zero
     * items, and rows are left unbound.
     */
    private int listType;
    OtherDetailsAdapter() {
        this.listType = -1;
    }
    @Override
    public void onBindViewHolder(OtherDetailsViewHolder otherDetailsViewHolder, int position) {
        // There is no default branch. With an unknown type a row would stay as inflated, but
        // getItemCount returns 0 then, so no row is bound.
        switch (listType){
            case 1:
                SupportModel.getInstance().bindSystemLog(otherDetailsViewHolder.binding, position);
                break;
            case 2:
                SupportModel.getInstance().bindUserLog(otherDetailsViewHolder.binding, position);
                break;
        }
    }

    @Override
    public OtherDetailsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        SingleDiagnosticInfoBinding singleDiagnosticInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.single_diagnostic_info,viewGroup,false);
        return new OtherDetailsViewHolder(singleDiagnosticInfoBinding);
    }


    /**
     * Only stores the value. The RecyclerView is not told that the data changed, so set it before
     * the list is shown or notify the adapter afterwards.
     */
    void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public int getItemCount() {
        switch (listType){
            case 1:
                // The count is read from SupportModel on every call. It follows the model's
                // current list size rather than a copy taken here.
                return SupportModel.getInstance().getSystemLogs().size();
            case 2:
                return SupportModel.getInstance().getUserLogs().size();
            default:
                return 0;
        }
    }

    static class OtherDetailsViewHolder extends RecyclerView.ViewHolder {

         private SingleDiagnosticInfoBinding binding;
         OtherDetailsViewHolder(SingleDiagnosticInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.executePendingBindings();
        }
    }

}
