/*
 * Shows a full-width dialog at the bottom of the screen with two text options, highlights
 * whichever option was tapped last, and passes that option's text to the caller's callback on
 * confirm. Call setText before showCloseDialog for custom labels to take effect. The current
 * selection is held in choice and shown by the two colour helpers, and iniPriceTV clears both
 * options before setChoose highlights one. The context given to the constructor must be an
 * Activity, because showCloseDialog casts it to read the display height.
 */
package Domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellevo.telrilia.R;

@SuppressLint("NewApi")
public class OrderCloseNotificatonCommon {

    private Context activity;
    private TextView PriceTV1,PriceTV2;
    private TextView tv_confirm,tv_cancel;
    private Dialog dialog;
    private String choice;
    private String t1 = "";
    private String t2 = "";

    public OrderCloseNotificatonCommon(Context activity) {
        this.activity = activity;
    }
    public void setText(String _t1,String _t2){
        this.t1 = _t1;
        this.t2 = _t2;
    }

    /**
     * Builds and shows the bottom dialog, with PriceTV1 highlighted first. Confirm calls
     * tel.onTel with the text of the chosen option and then dismisses.
     */
    public Dialog showCloseDialog(final telout tel) {
        View dialogLayout = View.inflate(activity, R.layout.popupwindow_order_close, null);

        PriceTV1 = (TextView) dialogLayout.findViewById(R.id.price_tv_1);
        PriceTV2 = (TextView) dialogLayout.findViewById(R.id.price_tv_2);
        // An empty t1 or t2 keeps the text defined in the layout, while a null passed to setText
        // would throw here on length().
        if(t1.length()!=0){
            PriceTV1.setText(t1);
        }if(t2.length() != 0){
            PriceTV2.setText(t2);
        }
        tv_confirm = (TextView)dialogLayout.findViewById(R.id.tv_confirm);
        tv_cancel = (TextView)dialogLayout.findViewById(R.id.tv_cancel);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog against the bottom edge; the cast
        // throws ClassCastException if the constructor received a context that is not an Activity.
        wl.y = ((Activity) activity).getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the layout run from edge to
        // edge instead of keeping the default dialog inset.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        dialog.show();
        // Before any tap, option one is highlighted and recorded, so pressing confirm straight
        // away reports option one's text.
        iniPriceTV();
        setChoose(PriceTV1);
        choice = PriceTV1.getText().toString();
        PriceTV1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iniPriceTV();
                setChoose(PriceTV1);
                choice = PriceTV1.getText().toString();
            }
        });
        PriceTV2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iniPriceTV();
                setChoose(PriceTV2);
                choice = PriceTV2.getText().toString();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only this path calls onTel, passing the text of the highlighted option; cancel
                // or an outside touch closes the dialog without calling back.
                tel.onTel(choice);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface telout {
        void onTel(Object str);
    }
    /**
     * Both options are cleared first so that exactly one stays highlighted after setChoose.
     */
    void iniPriceTV(){
        setChoose_not(PriceTV2);
        setChoose_not(PriceTV1);
    }
    private void setChoose_not(TextView price){
        price.setBackgroundResource(com.bellevo.o2obase.R.color.white);
        price.setTextColor(activity.getResources().getColor(R.color.gray_54));
    }
    private void setChoose(TextView price){
        price.setBackgroundResource(com.bellevo.o2obase.R.color.gray_e1);
        price.setTextColor(activity.getResources().getColor(com.bellevo.o2obase.R.color.green));
    }
}
