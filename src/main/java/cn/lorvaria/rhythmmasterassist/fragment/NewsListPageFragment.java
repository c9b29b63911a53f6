/*
 * Shows a paged list of articles for one typeid, loaded ten items per request. onCreateView reads
 * typeid from the arguments, sets up the list and starts the first load; pulling the list down
 * reloads page 1. A successful drop-down load also sets up the bottom button that fetches the next
 * page. Each load is a GetDataTask that enqueues a Volley request, whose listeners hand their UI
 * work to a MessageHandler on the main looper as a HandlerMission. pageNo and newsList are shared
 * by all loads and are advanced or replaced only on success.
 */
package cn.lorvaria.rhythmmasterassist.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.rhythmmasterassist.MainApplication;
import cn.lorvaria.rhythmmasterassist.R;
import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.util.MessageHandler;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;
import cn.lorvaria.rhythmmasterassist.util.ToastUtils;
import cn.lorvaria.rhythmmasterassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsListPageFragment extends Fragment {
    private View view;
    private ProgressBar proLoading;
    /**
     * Page the next request asks for; it starts at 1 and grows by one after each non-empty page
     * while more pages are reported.
     */
    private int pageNo = 1;
    private zhuboAdapter newsRaidersAdapter;
    private List<NewsRaiders> newsList;
    private DropDownListView listView;
    private RequestQueue mQueue;
    /**
     * Has-more flag from the latest reply; false on a page after the first ends bottom loading.
     */
    private boolean next = false;
    /**
     * Handler bound to the main looper; the Volley callbacks post HandlerMission objects through
     * it so list and view changes run on the UI thread.
     */
    private Handler messageHandler;
    private int typeid;
    private String title;

    /** Used when the system recreates the fragment; typeid then comes from the arguments. */
    public NewsListPageFragment() {
    }

    /** typeid is supplied through this constructor and also kept in the fragment's arguments. */
    public NewsListPageFragment(int typeid) {
        this.typeid = typeid;
        Bundle bundle = new Bundle();
        bundle.putInt("typeid", typeid);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
        // typeid is re-read from the arguments here, so the fragment must be given a bundle
        // holding typeid before its view is built; the constructor taking a typeid does that.
        typeid = getArguments().getInt("typeid");
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        newsList = new ArrayList<NewsRaiders>();
        intView();
        intData();
        // The first load is treated as a drop-down, so on success it creates the adapter and sets
        // up the bottom button.
        new GetDataTask(true).execute();
        return view;
    }

    private void intView() {
        listView = (DropDownListView) view.findViewById(R.id.listview);
        proLoading = (ProgressBar) view.findViewById(R.id.progress_list);
    }

    private void intData() {
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Pulling down resets pageNo to 1 before the task builds its URL, so the reload
                // starts from the first page.
                pageNo = 1;
                new GetDataTask(true).execute();
            }
        });
    }

    private String getUrl(int typeid) {
        String url = "";
        // The URL takes pageNo at the moment the request is built; for example, after one
        // successful load pageNo is 2, so the bottom button asks for page=2.
        url = "http://api.example/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo + "&typeid=" + typeid;
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * isDropDown chooses between replacing the list with a fresh adapter (true) and appending to
     * the existing one (false).
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
        private boolean isDropDown;

        public GetDataTask(boolean isDropDown) {
            this.isDropDown = isDropDown;
        }

        @Override
        protected List<NewsRaiders> doInBackground(Void... params) {
            final String url = getUrl(typeid);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // getNewsRaidersData yields the has-more flag at index 0 and the page's item
                    // list at index 1, as read below.
                    final Object[] result = NetAddress.getNewsRaidersData(response);
                    next = (Boolean) result[0];
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            // If a page after the first reports no further pages, its items are
                            // appended, bottom loading stops and no toast is shown.
                            if (!next && pageNo != 1) {
                                // A pageNo above 1 is reached only after a successful drop-down
                                // load, so newsRaidersAdapter exists here; pageNo is not advanced
                                // in this branch.
                                newsList.addAll((List<NewsRaiders>) result[1]);
                                newsRaidersAdapter.notifyDataSetChanged();
                                listView.setHasMore(false);
                                listView.onBottomComplete();
                            } else if (result[1] == null || ((List<NewsRaiders>) result[1]).size() <= 0) {
                                proLoading.setVisibility(View.GONE);
                                listView.setHasMore(false);
                                listView.onBottomComplete();
                                ToastUtils.show(getActivity(), "没有" + title);
                            } else {
                                proLoading.setVisibility(View.GONE);
                                // pageNo advances only on a non-empty result, so a failed or empty
                                // load asks for the same page again next time.
                                pageNo++;
                                if (isDropDown) {
                                    listView.setDropDownStyle(true);
                                    listView.setOnBottomStyle(true);
                                    listView.setOnBottomListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            new GetDataTask(false).execute();
                                        }
                                    });
                                    // The reply's list becomes newsList itself and backs the new
                                    // adapter, so later addAll calls on newsList appear after
                                    // notifyDataSetChanged.
                                    newsList = (List<NewsRaiders>) result[1];
                                    newsRaidersAdapter = new zhuboAdapter(getActivity(), newsList, listView,0);
                                    listView.setAdapter(newsRaidersAdapter);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
                                    listView.onDropDownComplete("更新于" + dateFormat.format(new Date()));
                                } else {
                                    newsList.addAll((List<NewsRaiders>) result[1]);
                                    newsRaidersAdapter.notifyDataSetChanged();
                                    listView.onBottomComplete();
                                }
                            }
                        }
                    };
                    messageHandler.sendMessage(msg);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure a toast is shown and the loading indicators end; pageNo stays
                    // unchanged.
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            proLoading.setVisibility(View.GONE);
                            listView.onBottomComplete();
                            ToastUtils.show(getActivity(), "没有" + title);
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }) {
                // Volley adds the current timeout times the multiplier on each retry, so with 1.0f
                // the 2000 ms timeout doubles per attempt: 2000, 4000, 8000 ms and so on.
                private final RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10, 1.0f);
                /** 重写请求超时与重试策略 **/
                @Override public RetryPolicy getRetryPolicy() {
                    // Up to 10 retries, counted on this one policy, so at worst 11 attempts run
                    // before the error listener does.
                    return retryPolicy;
                }
            };

            // Lets Volley store and reuse this response under its usual cache rules.
            jsonObjectRequest.setShouldCache(true);
            // The request completes on the shared queue after doInBackground returns; the method
            // returns newsList as it stands at queueing time, and the new page arrives later
            // through the listeners.
            mQueue.add(jsonObjectRequest);
            return newsList;
        }
    }

}
