/*
 * Lists new merchant orders page by page in a pull-to-refresh list and lets the merchant refuse or
 * accept each one. When a printer device address has been saved, an accepted order's receipt is
 * printed on it. Every list request passes "1" as its second argument. A page-1 reload follows
 * resume, pull-down, a time change, a refusal and an acceptance, while pull-up asks for the next
 * page. printDataService is created in initialized only when a device address is stored, and the
 * accept handler checks the same key before printing.
 */
package com.alsavo.zbptsj.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.zbptsj.R;
import com.alsavo.zbptsj.abstracts.BaseFgt;
import com.alsavo.zbptsj.activity.PrintDataService;
import com.alsavo.zbptsj.adapters.DNewOrderXListViewAdapter;
import com.alsavo.zbptsj.interfaces.OrderInterface;
import com.alsavo.zbptsj.interfaces.OrderTime;
import com.alsavo.zbptsj.interfaces.ParseUtilInterface;
import com.alsavo.zbptsj.model.DNewOrderModel;
import com.alsavo.zbptsj.utils.ParseUtil;
import com.alsavo.zbptsj.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * @desc : 新订单
 */
public class DNewOrderFgt extends BaseFgt implements OrderTime {

    @ViewInject(R.id.neworder_lv)
    private PullToRefreshListView neworder_lv;

    private DNewOrderXListViewAdapter adapter;

    private DNewOrderModel model;

    /**
     * Page of the last list request; it is reset to 1 before every page-1 request so that the
     * reply replaces the rows instead of being appended.
     */
    protected int p = 1;

    private int orderPd;
    private String time;
    /**
     * Read once in initialized, so a printer saved later is not seen until the fragment is set up
     * again; empty means no printer.
     */
    private String deviceAddress_key;
    /**
     * Stays null unless a device address was stored when the fragment was initialized.
     */
    private PrintDataService printDataService = null;
    /**
     * Inner data of the last accept reply; its "print_str" entry is the receipt text that gets
     * printed.
     */
    protected Map<String, String> dataMap;
    protected ArrayList<Map<String, String>> list;

    @Override
    protected int getLayoutResId() {
        return R.layout.d_fgt_neworder;
    }

    @Override
    protected void initialized() {
        deviceAddress_key = SharedPloginUtils.getValue(getActivity(), "deviceAddress_key", "");
        if (!deviceAddress_key.equals("")) {
            printDataService = new PrintDataService(getActivity(), deviceAddress_key);
        }
        list = new ArrayList<Map<String, String>>();

        // The adapter is built in mode 0; its row callbacks send refuse or accept requests, and
        // the replies come back through onComplete.
        adapter = new DNewOrderXListViewAdapter(getActivity(), 0, list, new OrderInterface() {

            @Override
            public void wuxiao(String order_id) {
                Log.e("main", "无效");
                showProgressDialog();
                merchantOrder.refuseOrder(order_id, DNewOrderFgt.this);
            }

            @Override
            public void startDispose(String order_id, String type) {
                showProgressDialog();
                merchantOrder.acceptOrder(order_id, type, DNewOrderFgt.this);
                Log.e("main", "开始处理");
            }

            @Override
            public void setData() {

            }
        });

        model = DNewOrderModel.getInstance();

        // Arguments are required. An orderPd of 0, or none, means an empty time filter, 1 copies
        // "time" from the arguments, and other values keep time null.
        Bundle bund = getArguments();
        orderPd = bund.getInt("orderPd");
        switch (orderPd) {
            case 0:
                time = "";
                break;
            case 1:
                time = bund.getString("time");
                break;

            default:
                break;
        }

    }

    /**
     * Connects before every send and appends a newline to the text; if connect returns false,
     * nothing is sent and no message is shown. The caller must make sure printDataService is not
     * null.
     */
    private void printReceipt(String print_str) {
        if (printDataService.connect()) {
            printDataService.send(print_str + "\n");
        }
    }

    @Override
    protected void requestData() {
        neworder_lv.setAdapter(adapter);

        neworder_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                p = 1;
                merchantOrder.merchantOrderList(time, "1", p + "", DNewOrderFgt.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Example: p is 1 after a resume; pull-up makes it 2 and requests page "2"; a
                // failed reply lets onError put it back to 1.
                p++;
                merchantOrder.merchantOrderList(time, "1", p + "", DNewOrderFgt.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog();
        // Resume reloads page 1, and paging goes on from there.
        p = 1;
        merchantOrder.merchantOrderList(time, "1", "1", this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        neworder_lv.onRefreshComplete();
        ParseUtil.getState(requestUrl, "merchantOrderList", jsonStr, new ParseUtilInterface() {

            @Override
            public void complete(Map<String, String> map) {
                // Shown for any empty reply, so a first page with no orders shows the default
                // layout.
                if (map.get("data").equals("[]")) {
                    neworder_lv.setEmptyView(View.inflate(getActivity(),
                            R.layout.d_layout_default, null));
                }

                // Page 1 replaces the rows shown; a later page is added below them.
                ArrayList<Map<String, String>> page = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                if (p > 1) {
                    list.addAll(page);
                } else {
                    list = page;
                }
                // Empty page after the first only shows a toast and keeps current rows; otherwise
                // the adapter shows the list.
                if (map.get("data").equals("[]") && p > 1) {
                    Toast.makeText(getActivity(), "已经是最后一页，没有数据了", Toast.LENGTH_SHORT).show();
                } else {
                    adapter.setNotify(list);
                    model.setListener(neworder_lv, getActivity(), list);
                }

            }
        });
        // A successful refusal resets p and reloads page 1.
        ParseUtil.getState(requestUrl, "refuseOrder", jsonStr, new ParseUtilInterface() {

            @Override
            public void complete(Map<String, String> map) {
                showProgressDialog();
                p = 1;
                merchantOrder.merchantOrderList(time, "1", "1", DNewOrderFgt.this);
            }
        });
        // An accepted order's reply carries the receipt text. It is printed, or a toast is shown
        // when no printer is stored, and then page 1 is reloaded whether or not printing worked.
        ParseUtil.getState(requestUrl, "acceptOrder", jsonStr, new ParseUtilInterface() {
            @Override
            public void complete(Map<String, String> map) {
                dataMap = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                // Checks the same key that created printDataService, so printReceipt never runs with
                // a null service.
                if (!deviceAddress_key.equals("")) {
                    printReceipt(dataMap.get("print_str"));
                } else {
                    Toast.makeText(getActivity(), "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
                }
                showProgressDialog();
                p = 1;
                merchantOrder.merchantOrderList(time, "1", "1", DNewOrderFgt.this);
            }
        });
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // A failed request ends the pull; a failed pull-up leaves p at the page shown last.
        neworder_lv.onRefreshComplete();
        if (requestUrl.contains("merchantOrderList") && p > 1) {
            p--;
        }
    }

    @Override
    public void timeSetting(String time) {
        showProgressDialog();
        this.time = time;
        Log.e("main", "时间搓" + time);
        p = 1;
        merchantOrder.merchantOrderList(time, "1", "1", this);
    }
}
