/*
 * Observable singleton behind the report/share dialog. It exposes the icon, title and button
 * colour as bindable values, resolved on each read from stored resource ids. sendReport gathers
 * user and device details and log text into SupportUtils, then closes the shake dialog. It then
 * captures and stores a screenshot and opens SupportActivity. dismissDialog and shareImage are the
 * dialog's other click handlers, and setColors changes the resources and tells bound views to
 * refresh.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.databinding.BaseObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

//model for report and share image dialog
 public class ReportDialogModel extends BaseObservable {

     //drawable int
     private int drawableRes = R.color.janalytics_wite;

     //title color int
     private int titleColorRes = R.color.janalytics_black;

     //button color int
     private int buttonColorRes = R.color.janalytics_black;

     public Drawable getIconDrawable(){
         // Resolved on each call through SupportUtils' context, so that context must be available
         // whenever the binding reads this value.
         return SupportUtils.getContext().getResources().getDrawable(drawableRes);
     }

     public int getButtonColor(){
         return SupportUtils.getContext().getResources().getColor(buttonColorRes);
     }
     public int getTitleColor(){
         return SupportUtils.getContext().getResources().getColor(titleColorRes);
     }



     /**
      * The holder class is loaded on first access, so the instance is created lazily. The JVM's
      * class initialisation makes that creation happen once.
      */
     static ReportDialogModel getInstance(){
         return ReportDialogModel.SingletonHelper.instance;
     }

     public void sendReport(View view){
         try{
             ArrayList<String> metaInfo = new ArrayList<>();
             // A header is added only when the map has entries. Each entry then becomes
             // "\nkey\nvalue", so ("os", "14") is stored as "\nos\n14".
             if(SupportUtils.getUserDetails().size() > 0) {
                 metaInfo.add("HEADER:User Details\n");
             }
             for (Map.Entry<String, String> entry : SupportUtils.getUserDetails().entrySet()) {
                 metaInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
             }
             if(SupportUtils.getDeviceDetails().size() > 0) {
                 metaInfo.add("HEADER:\nDevice Details\n");
             }
             for (Map.Entry<String, String> entry : SupportUtils.getDeviceDetails().entrySet()) {
                 metaInfo.add("\n" + entry.getKey() + "\n" + entry.getValue());
             }
             SupportUtils.setMetaInfo(metaInfo);

             // Stays empty when custom logs exist. Otherwise each log line is followed by a
             // newline, so ["a", "b"] becomes "a\nb\n".
             String logs = "";
             if(SupportUtils.getCustomLogs() == null){
                 StringBuilder temp = new StringBuilder();
                 for (int i = 0; i < SupportUtils.getLogLines().size(); i++) {
                     temp.append(SupportUtils.getLogLines().get(i));
                     temp.append("\n");
                 }
                 logs = temp.toString();
             }

             SupportUtils.setLogs(logs);
             // The dialog is dismissed before the screen is captured.
             Singleton.shakeEngine.dismissDialog();

             Bitmap image = ZAnalyticsScreenCapture.captureScreen(Utils.getCurrentActivity());
             // The old bitmap is removed first, then the new capture is saved under the same
             // "bitmap" key in "sff". The activity starts whether or not that save succeeded.
             PrefWrapper.removeBitmap(Utils.getContext());
             PrefWrapper.saveBitmap(image,Utils.getContext(),"bitmap","sff");
             Intent feedbackIntent = new Intent(Utils.getCurrentActivity(), SupportActivity.class);
             // SupportActivity receives source 0, type 0 and the canonical class name of the
             // activity on screen.
             feedbackIntent.putExtra("source", 0);
             feedbackIntent.putExtra("type", 0);
             feedbackIntent.putExtra("screen", Utils.getCurrentActivity().getClass().getCanonicalName());
             Utils.getCurrentActivity().startActivity(feedbackIntent);
         } catch (Exception e){
             Utils.logException(e);
         }
     }

     public void dismissDialog(View view){
             // The screenshot setting is reset before the dialog is closed.
             Singleton.shakeEngine.resetScreenshotSetting();
             Singleton.shakeEngine.dismissDialog();

     }
     public void shareImage(View view){
         // The if guards only the onShare call. The share intent below is always built and
         // launched.
         if(SupportModel.getInstance().supportStatus != null)
            SupportModel.getInstance().supportStatus.onShare();
            Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
             shareImageIntent.setType("image/jpeg");
             // The stored screenshot path is turned into a Uri and offered with type image/jpeg
             // through a chooser.
             shareImageIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new File(SupportUtils.getScreenshotPath()).toString()));
             Utils.getCurrentActivity().startActivity(Intent.createChooser(shareImageIntent, "Share Image"));
         
     }

     void setColors(int drawableRes, int buttonRes, int titleClrRes){
         this.drawableRes = drawableRes;
         this.titleColorRes = buttonRes;
         this.buttonColorRes = titleClrRes;
         // All three bindable properties are notified, so every bound view re-reads its icon and
         // colours.
         notifyPropertyChanged(BR.buttonColor);
         notifyPropertyChanged(BR.iconDrawable);
         notifyPropertyChanged(BR.titleColor);
     }
     


     private static class SingletonHelper {
         private static final ReportDialogModel instance =  new ReportDialogModel();
     }
}
