/*
 * Binds the rows of an order list, where each row is a map and consecutive rows sharing an "odid"
 * value form one order, drawn with a header on its first row and a footer on its last. Each row's
 * comma-separated "opsts" codes decide which of four action buttons appear and what they do.
 * Cancelling, paying, signing and re-adding to the cart all follow the same path: a confirmation
 * dialog whose Handler goes on only when msg.what is 1, then a DataUtil request whose TaskCallback
 * opens a progress dialog in start() and closes it in processResp() or fail(). When the server
 * returns result 0, the owning fragment reloads through myNotify. Payment goes either to Alipay,
 * run in an AsyncTask and reported back with PayNotify, or to WeChat Pay, which passes the order
 * code to WXPayEntryActivity through a static field.
 */
package com.quariren.mckn.discovery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.order.PayResult;
import com.quariren.mckn.util.DialogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zj.foot_city.R;
import com.zj.foot_city.wxapi.WXPayEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter on top of MyBaseAdapter that fills each order row in iniview and sends the button
 * actions to the server or to the phone dialer.
 */
public class DinnerOrderAdapter extends MyBaseAdapter {
    Context context;
    DinnerOrderFragment fragment;
    /**
     * Year-month-day with 24-hour hours and minutes; it is used only when MySlideDateTimeListener
     * writes "arvtime" into rows.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Created and registered in payOrder just before paywx is called, so paywx depends on that
     * order of steps to find a ready instance.
     */
    private IWXAPI api;

    /**
     * The rows are read by position through this reference, and MySlideDateTimeListener changes
     * these maps in place before calling notifyDataSetChanged.
     */
    List<Map<String, Object>> data;

    public DinnerOrderAdapter(Context context,
                              List<Map<String, Object>> data, int resource, String[] from,
                              int[] to, DinnerOrderFragment fragment) {
        super(context, data, resource, from, to);
        this.data=data;
        this.context=context;
        this.fragment=fragment;

    }

    /**
     * Runs for one row and one view, and that view may be a reused one. All four buttons are
     * hidden first so that buttons shown for an earlier row never carry over to this one.
     */
    @Override
    public void iniview(View convertView,final int position,
                        List<? extends Map<String, ?>> data) {
        LinearLayout title_lay = (LinearLayout) convertView
                .findViewById(R.id.title_lay);
        LinearLayout bottom_lay = (LinearLayout) convertView
                .findViewById(R.id.bottom_lay);

        TextView button1 = (TextView) convertView
                .findViewById(R.id.button1);
        TextView button2 = (TextView) convertView
                .findViewById(R.id.button2);
        TextView button3 = (TextView) convertView
                .findViewById(R.id.button3);
        TextView button4 = (TextView) convertView
                .findViewById(R.id.button4);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        button4.setVisibility(View.GONE);

        // Slot order matters: the first recognised code fills button1, the next fills button2, and
        // so on.
        TextView [] btns={button1,button2,button3,button4};

        // comma-separated operation codes: each shows one button, at most four
        String opsts=(String) this.data.get(position).get("opsts");

        TextView zffs = (TextView) convertView.findViewById(R.id.zffs);
        String s=(String) this.data.get(position).get("paytpn");
        zffs.setTextColor(0xFFF94301);

        // Example: "3,4,1" shows contact merchant, contact delivery and cancel in slots one to
        // three. "2,,3" shows only pay, because the empty piece stops the loop. An empty string
        // splits into one empty piece, so no buttons are shown.
        String [] aopsts=opsts.split(",");
        int ti=0;
        for(String sopst:aopsts)
        {
            // Every known code takes the next of the four slots in order. Codes other than 1, 2,
            // 3, 4, 6, 8 and 9 take no slot, so no button is shown for them.
            if(ti>3||sopst.equals(""))
                break;
            // Read again on each pass and declared final so that the click listeners below can
            // capture this row's phone numbers and order code.
            final String distel=(String)this.data.get(position).get("distel");
            final String sptel=(String)this.data.get(position).get("sptel");
            final String odid=(String)this.data.get(position).get("odid");
            final String s1 = (String) this.data.get(position).get("json");

            // Code 1 cancels the order, after the user confirms in cancelOrder.
            if(sopst.equals("1"))//取消定单
            {
                btns[ti].setText("取消订单");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(odid);
                    }
                });
            }else
            if(sopst.equals("2"))//订单付款
            {
                btns[ti].setText("订单付款");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payOrder(odid);
                    }
                });
            }else
            if(sopst.equals("3"))
            {
                btns[ti].setText("联系商家");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callMerchant(sptel);
                    }
                });
            }else
            if(sopst.equals("4"))
            {
                btns[ti].setText("联系配送");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDistribution(distel);
                    }
                });
            }else   if(sopst.equals("6"))
            {
                btns[ti].setText("订单签收");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        signPay(odid);
                    }
                });
            }else
            if(sopst.equals("8"))
            {
                btns[ti].setText("再次购买");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    addCart(odid);
                    }
                });
            }else
            if(sopst.equals("9"))
            {
                btns[ti].setText("联系平台");
                btns[ti].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    callPlatform();
                    }
                });
            }else
            {
                continue;
            }

            // The button is shown and the slot counter moves on only after a recognised code has
            // set its text and listener.
            btns[ti].setVisibility(View.VISIBLE);
            ti++;
        }





        ImageView state=(ImageView)convertView.findViewById(R.id.state);
        // Codes 2 to 6 each pick their own label image. Any other value, including "1", falls
        // through to label7.
        String sstate=(String) this.data.get(position).get("state");
        if(sstate.equals("2"))
        {
            state.setBackgroundResource(R.drawable.label9);
        }else
        if(sstate.equals("3"))
        {
            state.setBackgroundResource(R.drawable.label6);
        }else
        if(sstate.equals("4"))
        {
            state.setBackgroundResource(R.drawable.label10);
        }else
        if(sstate.equals("5"))
        {
            state.setBackgroundResource(R.drawable.label11);
        }else
        if(sstate.equals("6"))
        {
            state.setBackgroundResource(R.drawable.label12);
        }else
        {
            state.setBackgroundResource(R.drawable.label7);

        }






        // header only on the first row of an order, footer only on its last row
        if (getPositionForSection((String) data.get(position).get("odid")) == position) {
            title_lay.setVisibility(View.VISIBLE);
            if (position != 0) {
                // Every order header after the first row gets 10 density-scaled pixels of top
                // padding as a gap between orders. At a DENSITY of 2 that is 20 px. Row 0 gets
                // none, so the list starts flush.
                title_lay.setPadding(0, (int) (10 * Configuration.DENSITY), 0, 0);
            } else {
                title_lay.setPadding(0, 0, 0, 0);
            }
        } else {
            title_lay.setVisibility(View.GONE);
        }
        // An order made of a single row is both first and last, so its header and footer are both
        // visible.
        if (getPositionForLast((String) data.get(position).get("odid")) == position) {
            bottom_lay.setVisibility(View.VISIBLE);
        } else {
            bottom_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Date-picker callback bound to one row index. On a chosen date it writes the formatted time
     * as "arvtime" into every row that has the same "spid" as that row, then redraws the list.
     */
    class MySlideDateTimeListener extends SlideDateTimeListener {

        int index;

        public MySlideDateTimeListener(int index) {
            this.index = index;
        }

        @Override
        public void onDateTimeSet(Date date) {
            String spid = (String) data.get(index).get("spid");
            for (Map<String, Object> tm : data) {
                if (tm.get("spid").equals(spid)) {
                    tm.put("arvtime", mFormatter.format(date));
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onDateTimeCancel() {
        }
    }

    /**
     * Each successful server-side change ends here, and the fragment reloads the whole list
     * instead of patching rows locally.
     */
    private void myNotify() {
        fragment.reLoad();
    }


    /**
     * Linear scan that returns the first index whose "odid" equals id, or -1 if there is none.
     * With odids [A, A, B] it gives 0 for A and 2 for B. iniview calls it for every row, so
     * binding costs a full pass over the rows each time.
     */
    public int getPositionForSection(String id) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = (String)  data.get(i).get("odid");
            if (id.equals(sortStr)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Same scan but it keeps the last match, so with odids [A, A, B] it gives 1 for A and 2 for B.
     * It returns -1 when nothing matches.
     */
    public int getPositionForLast(String id) {
        int index=-1;
        for (int i = 0; i < getCount(); i++) {
            String sortStr = (String)  data.get(i).get("odid");
            if (id.equals(sortStr)) {
                index=i;
            }
        }
        return index;
    }



    /**
     * Asks before cancelling, then sends CancelOrder for the order code. The progress dialog
     * opened in start() is closed in both processResp and fail.
     */
    private void cancelOrder(final String odcode)
    {

        DialogUtil.showDialogFromConfig(context, "提醒",
                "是否取消订单？", "放弃", "确定",new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what==1)
                        {



                            new DataUtil().CancelOrder(
                                    odcode,
                                    new TaskCallback() {
                                        Dialog dialog;
                                        @Override
                                        public void start() {
                                            dialog=DialogUtil.showProgressDialog(context, "", "正在取消订单...");
                                        }

                                        @Override
                                        public void processResp(String resp) {

                                            dialog.dismiss();
                                            try {
                                                JSONObject obj= new JSONObject(resp);
                                                if(obj.getInt("result")==0)
                                                {
                                                    // The server's "data" text is shown on success when
                                                    // it exists. A missing or unreadable value leaves
                                                    // this empty, and the default success message is
                                                    // used instead.
                                                    String alertMsg="";
                                                    try{
                                                        alertMsg=obj.getString("data");
                                                    }catch(Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                    Toast.makeText(context, alertMsg.equals("")? "订单取消成功":alertMsg,Toast.LENGTH_SHORT).show();

                                                    // Reloads only on result 0. A non-zero result shows
                                                    // the server's "data" text and leaves the list as it
                                                    // is.
                                                    myNotify();
                                                }
                                                else
                                                {
                                                    Toast.makeText(context, obj.getString("data"),Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                        @Override
                                        public void fail() {
                                            dialog.dismiss();
                                        }
                                    },
                                    (Activity)context);
                        }}
                });

    }



    /**
     * Asks before paying, then asks the server through OrderPay for payment parameters. The
     * reply's "data" object holds either an "ali_pm" string or a "wx_pm" object.
     */
    private void payOrder(final String odcode)
    {


        DialogUtil.showDialogFromConfig(context, "提醒",
                "是否立即付款？", "取消", "确定",new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what==1)
                        {

                            new DataUtil().OrderPay(
                                    odcode,
                                    new TaskCallback() {
                                        Dialog dialog;
                                        @Override
                                        public void start() {
                                            dialog=DialogUtil.showProgressDialog(context, "", "正在付款...");
                                        }

                                        @Override
                                        public void processResp(String resp) {

                                            dialog.dismiss();
                                            try {
                                                JSONObject obj= new JSONObject(resp);
                                                if(obj.getInt("result")==0)
                                                {
                                                    obj=obj.getJSONObject("data");
                                                    // A missing "ali_pm" keeps this empty, and that
                                                    // sends the flow to the WeChat branch.
                                                    String ali_pm="";
                                                    try{
                                                        ali_pm=obj.getString("ali_pm");
                                                    }catch(Exception e)
                                                    {

                                                    }
                                                    // Alipay when its parameters are present, otherwise WeChat Pay
                                                    if(!ali_pm.equals(""))
                                                    {
                                                        pay(ali_pm,odcode);
                                                    }else
                                                    {
                                                        // The WeChat API object is created and registered on
                                                        // every payment, right before paywx reads the api
                                                        // field.
                                                        api= WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");
                                                        api.registerApp("WX_APP_ID_PLACEHOLDER");
                                                        // This flag is reset here, and paywx stores odcds on
                                                        // the same class. These static fields are the only
                                                        // link this adapter has with WXPayEntryActivity.
                                                        WXPayEntryActivity.ifstart=false;
                                                        paywx(obj.getJSONObject("wx_pm"),odcode);
                                                    }
                                                }
                                                else
                                                {
                                                    Toast.makeText(context, obj.getString("data"),Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                        @Override
                                        public void fail() {
                                            dialog.dismiss();
                                        }
                                    },
                                    (Activity)context);
                        }}
                });

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private void callMerchant(String phone)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }
    private void callDistribution(String phone)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Asks before confirming receipt, then sends ConfirmReceipt. On success it reloads without a
     * toast, and on failure it shows the server's "data" text.
     */
    private void signPay(final String odcode)
    {


        DialogUtil.showDialogFromConfig(context, "提醒",
                "是否签收？", "取消", "确定",new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what==1)
                        {

                            new DataUtil().ConfirmReceipt(
                                    odcode,
                                    new TaskCallback() {
                                        Dialog dialog;
                                        @Override
                                        public void start() {
                                            dialog=DialogUtil.showProgressDialog(context, "", "正在签收...");
                                        }

                                        @Override
                                        public void processResp(String resp) {

                                            dialog.dismiss();
                                            try {
                                                JSONObject obj= new JSONObject(resp);
                                                if(obj.getInt("result")==0)
                                                {

                                                    myNotify();
                                                }
                                                else
                                                {
                                                    Toast.makeText(context, obj.getString("data"),Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                        @Override
                                        public void fail() {
                                            dialog.dismiss();
                                        }
                                    },
                                    (Activity)context);
                        }}
                });

    }



    /**
     * Runs the Alipay PayTask in doInBackground so the blocking pay call stays off the main
     * thread. The result is then handled in onPostExecute, on the main thread.
     */
    private  void pay(String info, final String odcds) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            Dialog dialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog=DialogUtil.showProgressDialog(context, "", "正在付款...");
            }


            @Override
            protected String doInBackground(Void... params) {
                PayTask alipay = new PayTask((Activity) context);
                return alipay.pay(info);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // PayResult parses the raw result string. Its memo is shown to the user in the
                // failure branches, and its status code picks the branch below.
                PayResult payResult = new PayResult(
                        result);
                String resultInfo = payResult.getMemo();
                String resultStatus = payResult.getResultStatus()
                        ;

                // 判断resultStatus 9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {

                    Toast.makeText(context, "支付成功",
                            Toast.LENGTH_SHORT).show();
                    myNotify();

                    // The server is told the outcome with PayNotify using "0" here, "-2" for
                    // "6001" and "-1" for any other failure. Its callbacks are empty, so the reply
                    // is ignored.
                    new DataUtil().PayNotify(odcds, "0", new TaskCallback() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void processResp(String resp) {

                        }

                        @Override
                        public void fail() {

                        }
                    }, (Activity) context);

                    myNotify();

                } else {
                    // "8000"：支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(context, "支付结果确认中",
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值判断为支付失败，"6001" 单独通知
                        if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(context, resultInfo, Toast.LENGTH_SHORT).show();
                            new DataUtil().PayNotify(odcds, "-2", new TaskCallback() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void processResp(String resp) {

                                }

                                @Override
                                public void fail() {

                                }
                            }, (Activity) context);

                        } else {

                            new DataUtil().PayNotify(odcds, "-1", new TaskCallback() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void processResp(String resp) {

                                }

                                @Override
                                public void fail() {

                                }
                            }, (Activity) context);
                            Toast.makeText(context, resultInfo, Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                // Runs after every branch, so the progress dialog opened in onPreExecute is closed
                // whatever the status was.
                dialog.dismiss();
            }
        };

        task.execute();
    }

    /**
     * Asks before sending AddShoppingCart4Order for the order code. Success shows a toast but does
     * not reload the list, because the orders themselves are unchanged.
     */
    private void addCart(final String odcode)
    {


        DialogUtil.showDialogFromConfig(context, "提醒",
                "添加到购物车？", "取消", "确定",new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what==1)
                        {

                            new DataUtil().AddShoppingCart4Order(
                                    odcode,
                                    new TaskCallback() {
                                        Dialog dialog;
                                        @Override
                                        public void start() {
                                            dialog=DialogUtil.showProgressDialog(context, "", "正在添加...");
                                        }

                                        @Override
                                        public void processResp(String resp) {

                                            dialog.dismiss();
                                            try {
                                                JSONObject obj= new JSONObject(resp);
                                                if(obj.getInt("result")==0)
                                                {

                                                    Toast.makeText(context, "添加成功",Toast.LENGTH_SHORT).show();

                                                }
                                                else
                                                {
                                                    Toast.makeText(context, obj.getString("data"),Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                        @Override
                                        public void fail() {
                                            dialog.dismiss();
                                        }
                                    },
                                    (Activity)context);
                        }}
                });

    }


    /**
     * Same dialer intent as the merchant and delivery calls, but it uses the configured platform
     * service number.
     */
    private void callPlatform()
    {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri   data = Uri.parse("tel:" + Configuration. servicetel);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Copies the short keys of "wx_pm" into a PayReq: appid, partid, ppid, nons, tsp, pag and sign
     * go to appId, partnerId, prepayId, nonceStr, timeStamp, packageValue and sign. If any key is
     * missing, getString throws, so nothing is sent and odcds is not stored.
     */
    private void paywx(JSONObject json,String odcds) {
        try {

            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partid");
            req.prepayId = json.getString("ppid");
            req.nonceStr = json.getString("nons");
            req.timeStamp = json.getString("tsp");
            req.packageValue = json.getString("pag");
            req.sign = json.getString("sign");
            req.extData = "app data"; // optional
            // The order code is stored before sendReq, so it is already in place when the WeChat
            // flow returns through WXPayEntryActivity.
            WXPayEntryActivity.odcds=odcds;
            api.sendReq(req);
            // The reload starts as soon as the request is handed to WeChat, before the payment
            // outcome is known.
            myNotify();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
