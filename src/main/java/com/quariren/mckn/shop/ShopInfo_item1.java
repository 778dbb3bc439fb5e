/*
 * Fragment that shows a shop's paged goods list with an advert banner above it, inside a
 * pull-to-refresh scroll view. onCreateView builds the view once and starts loadData; pull down
 * reloads page 1 and pull up fetches the next page. loadData parses each response into row maps in
 * listviewData, the list the adapter built in initListview draws from, and passes the adverts to
 * initTopView. Each row's button either starts a seckill request or opens a SKU picker popup,
 * depending on the row's "ats" flag, and tapping a row opens the goods detail screen unless the
 * row is a seckill item.
 */
package com.quariren.mckn.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.entity.JsonEntity;
import com.quariren.mckn.goods.GoodsInfoActivity;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.shopingcard.ShopcardAdapter.typeEntity;
import com.quariren.mckn.util.GoodsFootUtil;
import com.quariren.mckn.util.GoodsInfo_bottom;
import com.quariren.mckn.util.SeckillUtil;
import com.quariren.mckn.util.Utility;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfo_item1 extends ShopInfo_item_top {

    /**
     * Cached root view, so the layout, list and first load are built only once per fragment
     * instance and reused when the view is created again.
     */
    private View rootView;
    protected ListView listview;
    /**
     * Shop id read from the fragment arguments; sent with every page request, set as the root
     * view's tag and passed to the seckill request.
     */
    String id;

    /**
     * Next page to request, 1-based; a successful parse increments it, and a pull-down resets it
     * to 1.
     */
    int pagindex = 1;
    PullToRefreshScrollView pull_refresh_scrollview;
    protected MyBaseAdapter listviewAdapter;
    /**
     * The adapter is built over this list instance, so it is only cleared and appended to, never
     * reassigned; a new list would not be seen by the adapter.
     */
    private List<Map<String, Object>> listviewData = new ArrayList<Map<String, Object>>();
    /**
     * Banner entries from the latest response, rebuilt on each successful parse.
     */
    private List<JsonEntity> topImgList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.shopinfo_item1, null);
            // Throws if the fragment was created without arguments, since getArguments() would
            // return null here.
            id = getArguments().getString("id");
            initListview(rootView);
            pull_refresh_scrollview = (PullToRefreshScrollView) rootView
                    .findViewById(R.id.pull_refresh_scrollview);
            // Only the first creation loads data; a recreated view keeps the rows already fetched.
            loadData();
        }
        // A cached view may still be attached to the container from the previous creation, and
        // Android does not allow a view to be added to a second parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The mode and listener are set on every creation, which also re-enables pull-up after the
        // last page had switched it off.
        pull_refresh_scrollview.setMode(Mode.BOTH);
        pull_refresh_scrollview
                .setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Restarting at page 1 makes processResp clear the old rows before adding
                        // the new ones, and BOTH re-enables pull-up in case the last page had been
                        // reached.
                        pagindex = 1;
                        pull_refresh_scrollview.setMode(Mode.BOTH);
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // Uses the current pagindex, which the previous successful load already
                        // moved to the next page.
                        loadData();
                    }
                });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags the root view with the shop id so code holding only the view can tell which shop it
        // shows.
        getView().setTag(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, with the host activity and this fragment's
        // root view.
        GoodsInfo_bottom.set(getActivity(), getView());
    }

    private void loadData() {
        new DataUtil().GetShopHome(id, pagindex + "",
                new TaskCallback() {

                    @Override
                    public void start() {
                    }

                    @Override
                    public void processResp(String resp) {
                        // The refresh spinner is stopped before parsing, so it also stops when the
                        // response is malformed or reports an error.
                        pull_refresh_scrollview.onRefreshComplete();
                        System.out.println(resp);
                        try {
                            JSONObject obj = new JSONObject(resp);
                            // Only result "0" is parsed; any other result leaves the rows
                            // unchanged but still falls through to the empty-state check below.
                            if (obj.getString("result").equals("0")) {
                                obj = obj.getJSONObject("data");
                                JSONObject _pgi = obj.getJSONObject("_pgi");
                                // The check uses the page just fetched, before the increment: with
                                // pcnt 3, page 1 and 2 leave pull-up on, while page 3 gives 3 >= 3
                                // and limits the view to pull-from-start, so no fourth page is
                                // requested.
                                if (pagindex >= _pgi.getInt("pcnt")) {
                                    pull_refresh_scrollview
                                            .setMode(Mode.PULL_FROM_START);
                                }
                                JSONArray array = obj.getJSONArray("_gdlst");
                                // Page 1 replaces the list; later pages append to it.
                                if (pagindex == 1) {
                                    listviewData.clear();
                                }
                                pagindex++;
                                for (int i = 0; i < array.length(); i++) {
                                    Map<String, Object> tm = new HashMap<String, Object>();
                                    // "atid" is optional: a missing key is swallowed and the row
                                    // has no "atid" entry, so later lookups of it get null.
                                    try {
                                        tm.put("atid",
                                                array.getJSONObject(i).get(
                                                        "atid"));
                                    } catch (Exception e) {
                                    }
                                    // Keys read without their own try are required; a missing one
                                    // throws JSONException to the outer catch, which stops the
                                    // page at this item while earlier rows stay and pagindex has
                                    // already advanced.
                                    tm.put("id", array.getJSONObject(i)
                                            .get("gdid"));
                                    tm.put("gpurl", array.getJSONObject(i)
                                            .get("gpurl"));
                                    tm.put("gdn", array.getJSONObject(i).get(
                                            "gdn"));
                                    tm.put("spec", array.getJSONObject(i).get(
                                            "spec"));
                                    tm.put("state", array.getJSONObject(i).get(
                                            "state"));
                                    try {
                                        tm.put("skun", array.getJSONObject(i)
                                                .get("skun"));
                                    } catch (Exception e) {
                                    }
                                    // Display price built as currency sign, price, slash and unit,
                                    // for example cp 12.5 with unit "kg" gives "￥12.5/kg"; the raw
                                    // price is kept separately under "ccp" for the popup.
                                    tm.put("cp", "￥"
                                            + array.getJSONObject(i).get("cp")
                                            + "/"
                                            + array.getJSONObject(i).getString(
                                            "unit"));
                                    tm.put("ccp", array.getJSONObject(i).get(
                                            "cp"));
                                    // Stored under the key "sovl", the key the adapter binds,
                                    // although the JSON field is "svol"; the row simply lacks it
                                    // when the field is absent.
                                    try {
                                        tm.put("sovl",
                                                "月销量:"
                                                        + array.getJSONObject(i)
                                                        .get("svol"));
                                    } catch (Exception e) {
                                    }
                                    tm.put("pp",
                                            "￥"
                                                    + array.getJSONObject(i).get(
                                                    "pp")
                                                    + "/"
                                                    + array.getJSONObject(i)
                                                    .getString("unit"));
                                    tm.put("ats", array.getJSONObject(i).get(
                                            "ats"));
                                    List<typeEntity> typeEntitys = new ArrayList<typeEntity>();
                                    // SKUs are parsed in their own try, so a bad SKU ends this
                                    // row's SKU list early but keeps the SKUs parsed before it and
                                    // the row itself.
                                    try {
                                        JSONArray _skulst = array
                                                .getJSONObject(i)
                                                .getJSONArray("_skulst");
                                        for (int j = 0; j < _skulst.length(); j++) {
                                            typeEntity entity = new typeEntity();
                                            entity.id = _skulst.getJSONObject(j).getString("skuid");
                                            entity.cp = _skulst.getJSONObject(j).getString("cp");
                                            entity.mp = _skulst.getJSONObject(j).getString("mp");
                                            entity.name = _skulst.getJSONObject(j).getString("skun");
                                            entity.stock = _skulst.getJSONObject(j).getInt("stock");
                                            entity.unit = _skulst.getJSONObject(j).getString("unit");
                                            typeEntitys.add(entity);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    tm.put("typeEntitys", typeEntitys);
                                    listviewData.add(tm);
                                }


                                topImgList = new ArrayList<JsonEntity>();
                                try {
                                    array = obj.getJSONArray("_adlst");
                                    for (int i = 0; i < array.length(); i++) {
                                        JsonEntity tenty = new JsonEntity();
                                        JSONObject tobj = array.getJSONObject(i);
                                        tenty.setId(tobj.getString("adid"));
                                        tenty.setName(tobj.getString("adn"));
                                        tenty.setType(tobj.getString("adtp"));
                                        tenty.setUrl(tobj.getString("adp"));
                                        // The advert type picks which field becomes the target:
                                        // "0" reads adurl, "1" reads adsid, "2" reads adgid; any
                                        // other type leaves the target unset.
                                        if (tenty.getType().equals("0")) {
                                            tenty.setTarget(tobj.getString("adurl"));
                                        } else if (tenty.getType().equals("1")) {
                                            tenty.setTarget(tobj.getString("adsid"));
                                        } else if (tenty.getType().equals("2")) {
                                            tenty.setTarget(tobj.getString("adgid"));
                                        }
                                        topImgList.add(tenty);
                                    }
                                } catch (Exception e) {
                                }
                                initTopView(rootView, topImgList);
                                // The cast means the host activity must be a ShopActivity,
                                // otherwise this throws ClassCastException on every successful
                                // load.
                                mViewFlow.setViewPager(((ShopActivity) getActivity()).pager);
                            }
                        } catch (JSONException e) {
                        }
                        // Runs after any response, parsed or not, so a failed first load still
                        // shows the no-data background.
                        if (listviewData.size() == 0) {
                            listview.setBackgroundResource(R.drawable.nodate2_);
                            listview.setDivider(getResources().getDrawable(
                                    R.color.transparent));
                        } else {
                            listview.setBackgroundColor(Color.WHITE);
                            listviewAdapter.notifyDataSetChanged();
                            // Called after the adapter is notified, so it works on the updated row
                            // count; the list sits inside a scroll view.
                            Utility.setListViewHeightBasedOnChildren(listview);
                        }
                    }

                    @Override
                    public void fail() {
                        // A network failure only stops the spinner; pagindex and rows are
                        // unchanged, so the next pull retries the same page.
                        pull_refresh_scrollview.onRefreshComplete();
                    }
                }, getActivity());
    }

    /**
     * Builds the adapter and click handling once; later calls only notify the adapter of changes.
     */
    protected void initListview(View view) {
        if (listview == null) {
            listview = (ListView) view.findViewById(R.id.listview);
            // Row keys map to view ids by position: gpurl to icon, gdn to name, spec to type, cp,
            // pp, skun and sovl to their same-named views.
            listviewAdapter = new MyBaseAdapter(getActivity(), listviewData,
                    R.layout.shopinfo_item1_item_row, new String[] { "gpurl",
                    "gdn", "spec", "cp", "pp", "skun", "sovl" }, new int[] {
                    R.id.icon, R.id.name, R.id.type, R.id.cp, R.id.pp,
                    R.id.skun, R.id.sovl }) {
                @Override
                public void iniview(View view, final int position,
                                    final List<? extends Map<String, ?>> data) {
                    try {
                        GoodsFootUtil.set(view,
                                (String) data.get(position).get("ats"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TextView add_card = (TextView) view
                            .findViewById(R.id.add_card);
                    // "ats" equal to "1" marks a seckill row; its button is driven by "state", and
                    // other rows get the add-to-cart popup.
                    if (data.get(position).get("ats").equals("1")) {
                        ImageView state_icon = (ImageView) view
                                .findViewById(R.id.state_icon);
                        // Final so the click listener below reads the state captured when this row
                        // was bound.
                        final String state = (String) data.get(position).get(
                                "state");

                        // States "0" to "4" each set a label, button background and state icon;
                        // state "1" is the only one with the active button background, and an
                        // unknown state leaves the recycled view as it was.
                        if (state.equals("1")) {
                            add_card.setText("去秒杀");
                            add_card.setBackgroundResource(R.drawable.but_add1);
                            // fully transparent white
                            state_icon.setBackgroundColor(0x00FFFFFF);
                        } else if (state.equals("0")) {
                            add_card.setText("未开始");
                            add_card.setBackgroundResource(R.drawable.but_buy2);
                            state_icon
                                    .setBackgroundResource(R.drawable.bg_sell4);
                        } else if (state.equals("2")) {
                            add_card.setText("已秒杀");
                            add_card.setBackgroundResource(R.drawable.but_buy2);
                            state_icon
                                    .setBackgroundResource(R.drawable.bg_sell6);
                        } else if (state.equals("3")) {
                            add_card.setText("已售罄");
                            add_card.setBackgroundResource(R.drawable.but_buy2);
                            state_icon
                                    .setBackgroundResource(R.drawable.bg_sell);
                        } else if (state.equals("4")) {
                            add_card.setText("已结束");
                            add_card.setBackgroundResource(R.drawable.but_buy2);
                            state_icon
                                    .setBackgroundResource(R.drawable.bg_sell5);
                        }
                        add_card.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The two if-chains below are independent, but each state value
                                // matches at most one branch, so one tap shows at most one toast;
                                // state "1" shows none and only makes the request.
                                if (state.equals("1")) {
                                    List<typeEntity> typeEntitys = (List<typeEntity>) data
                                            .get(position).get("typeEntitys");
                                    // Only the first SKU's id is passed to the seckill request. An
                                    // item with no SKU has none to pass, so the tap does nothing.
                                    if (!typeEntitys.isEmpty()) {
                                        SeckillUtil.loadGoodsList(ShopInfo_item1.this.id,
                                                typeEntitys.get(0).id, (String) data
                                                        .get(position).get("atid"),
                                                getActivity());
                                    }
                                } else if (state.equals("0")) {
                                    Toast.makeText(getActivity(), "活动未开始",
                                            Toast.LENGTH_SHORT).show();
                                } else if (state.equals("4")) {
                                    Toast.makeText(getActivity(), "活动已结束 ",
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (state.equals("2")) {
                                    Toast.makeText(getActivity(), "一个时段只能参加一次哦",
                                            Toast.LENGTH_SHORT).show();
                                } else if (state.equals("3")) {
                                    Toast.makeText(getActivity(), "商品已售罄",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        add_card.setText("加入购物车");
                        add_card.setBackgroundResource(R.drawable.but_add1);

                        // Reads from listviewData at the bound position, not from the adapter's
                        // data argument.
                        add_card.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The popup gets the raw price, the SKU list, the activity id,
                                // name, image URL, a "tcp" value, the goods id, the activity and
                                // this fragment's root view.
                                PopForGoodsList pop = new PopForGoodsList();
                                pop.showPop((String) listviewData.get(position)
                                                .get("ccp"),
                                        (List<typeEntity>) listviewData.get(
                                                position).get("typeEntitys"),
                                        (String) listviewData.get(position).get(
                                                "atid"), (String) listviewData
                                                .get(position).get("gdn"),
                                        (String) listviewData.get(position).get(
                                                "gpurl"), (String) listviewData
                                                .get(position).get("tcp"),
                                        (String) listviewData.get(position).get(
                                                "id"), getActivity(),
                                        ShopInfo_item1.this.getView());

                            }
                        });
                    }

                }
            };
            listviewAdapter.setViewBinder();
            listview.setAdapter(listviewAdapter);
            // Tapping a seckill row does nothing here; seckill rows are handled only through their
            // button.
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (listviewData.get(position).get("ats").equals("1"))
                        return;
                    // Other rows open the goods detail screen with the goods id and the activity
                    // id, which is null when the item had no "atid".
                    Intent intent = new Intent(getActivity(),
                            GoodsInfoActivity.class);
                    intent.putExtra("id",
                            (String) listviewData.get(position).get("id"));
                    intent.putExtra("atid",
                            (String) listviewData.get(position).get("atid"));
                    startActivity(intent);
                }
            });
        }
        // Runs on every call, including when the list and adapter already existed from an earlier
        // view creation.
        listviewAdapter.notifyDataSetChanged();
    }

}
