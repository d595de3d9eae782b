package com.dralezo.baby.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dralezo.baby.R;
import com.dralezo.baby.adapter.MyCourseListViewAdapter;
import com.dralezo.baby.entity.CourseGridViewEntity;
import com.dralezo.baby.entity.CourseListViewEntity;
import com.dralezo.baby.utils.Constants;
import com.dralezo.baby.utils.NetWorkUtil;
import com.dralezo.baby.utils.Utils;
import com.dralezo.baby.utils.WebServiceUtil;
import com.dralezo.baby.view.LodingDialog;
import com.dralezo.baby.view.pullableview.PullToRefreshLayout;
import com.dralezo.baby.view.pullableview.PullableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 课程界面
 */
public class CourseFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {

    /** 分页 默认页码为1 **/
    private int page = 1;
    /** 分页 每页条数 **/
    private int rows = 20;
    // 判断是否加载更多
    private boolean isLoad = false;
    // 设置是否有下一页
    private boolean isNextPage = true;
    /** 上下文 **/
    private Context context;
    private TextView txt_hint;
    private View mView;
    private PullToRefreshLayout pull;
    private PullableListView mListView;
    private MyCourseListViewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the view is kept in mView so that onActivityCreated can look up
        // child views after the activity exists.
        mView = inflater.inflate(R.layout.fragment_course_layout, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Context is captured here rather than in onCreateView, so getActivity() has returned the
        // host by the time the network callbacks use it.
        context = getActivity();
        txt_hint = (TextView) mView.findViewById(R.id.txt_hint);
        pull = (PullToRefreshLayout) mView.findViewById(R.id.refresh_view);
        // listview控件
        mListView = (PullableListView) mView
                .findViewById(R.id.listv_pullableList);
        mListView.setBackgroundResource(R.drawable.gridview_bg_null);
        mListView.setHorizontalScrollBarEnabled(false); // 设置为false去掉ListView横拉时的滚动条
        mListView.setVerticalScrollBarEnabled(false); // 设置为false去掉Listview竖拉时的滚动条
        mListView.setDividerHeight(0);
        // The adapter starts empty; it is filled either from cached JSON or from the first page of
        // the server response below.
        adapter = new MyCourseListViewAdapter(getActivity(), 3,
                R.layout.item_course_list_home);
        mListView.setAdapter(adapter);
        pull.setOnRefreshListener(this);
        // 加载课程数据
        if ("n".equals(Utils.getData("home2")) || !"".equals(Constants.course_savantId + Constants.course_seach)) {
            // The cache key holds "n" when nothing is stored; a filter chosen in the drawer is also
            // loaded from the network, not from the cached page. With no connection the empty-data
            // hint is shown at once.
            if (NetWorkUtil.getAPNType(getActivity()) == -1) {
                txt_hint.setVisibility(View.VISIBLE);
                Utils.Toast(getActivity(), R.string.network_is_not_available);
            } else {
                selectCourse();
            }
        } else {
            // Cached first-page JSON is shown without a request. isLoad is still false, so it
            // replaces the list.
            handleJson(Utils.getData("home2"));
        }
    }

    /**
     * 加载课程数据
     **/
    private void selectCourse() {
        // The parameter order is page, rows, then the two filter values. The values are read from
        // Constants at call time, so filters set by CourseRightFragment apply here.
        List<String> list = new ArrayList<String>();
        list.add(page + "");
        list.add(rows + "");
        list.add(Constants.course_savantId);
        list.add(Constants.course_seach);
        new LodingDialog(getActivity());
        new WebServiceUtil(1, 13, list, "getCourseClassify", new WebServiceUtil.CallBack() {
            @Override
            public void success(String result) {
                LodingDialog.closeDialog();
                // Both finish calls are made because this one callback serves pull-down refresh
                // and pull-up load-more alike. Code 0 ends the spinner as a success.
                pull.loadmoreFinish(0);
                pull.refreshFinish(0);
                // Only the unfiltered first page is cached, so a later launch restores the top of
                // the whole list and not a later or filtered page.
                if (page == 1 && "".equals(Constants.course_savantId + Constants.course_seach)) {
                    Utils.storedData("home2", result);
                }
                handleJson(result);
            }

            @Override
            public void netWorkFaild(String result) {
                // Failures close the dialog, end the pull with its failure state (code 1) and take
                // back the page that onLoadMore counted on, so the next pull asks for it again.
                LodingDialog.closeDialog();
                pull.loadmoreFinish(1);
                pull.refreshFinish(1);
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void faild(String result) {
                LodingDialog.closeDialog();
                pull.loadmoreFinish(1);
                pull.refreshFinish(1);
                if (isLoad) {
                    page--;
                }
            }
        }, context, "\u52a0\u8f7d\u4e2d...");
    }

    /**
     * 解析json数据
     **/
    private void handleJson(String result) {
        // 解析json
        Type listType = new TypeToken<LinkedList<CourseListViewEntity>>() {
        }.getType();
        Gson gson = new Gson();
        List<CourseListViewEntity> list = gson.fromJson(result, listType);
        List<CourseListViewEntity> ls = new ArrayList<CourseListViewEntity>();
        // Courses whose theme list is empty are dropped before display. A null theme list would
        // throw here.
        for (int i = 0; i < list.size(); i++) {
            CourseListViewEntity entity = list.get(i);
            List<CourseGridViewEntity> list_gird = entity.getTheme();
            if (list_gird.size() > 0) {
                ls.add(entity);
            }
        }
        // 如果是上拉加载，就不用在清空数据
        if (isLoad) {
            // Load-more appends the new page; refresh or initial load replaces the whole list.
            adapter.addList(ls);
        } else {
            // 清空数据
            adapter.setList(ls);
        }
        // 判断是否有下一页
        if (list.size() < rows) {
            // The next-page flag is judged on the server's count. With rows = 20, a page of 20
            // courses where 3 have no themes still has a next page, though it shows 17.
            isNextPage = false;
        } else {
            isNextPage = true;
        }
        // 判断是否显示暂无数据提示
        if (adapter.getList().size() > 0) {
            // The hint depends on the adapter's total list, not on this page. An empty later page
            // keeps the hint hidden.
            txt_hint.setVisibility(View.GONE);
        } else {
            txt_hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新
     **/
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // 验证网络状态
        if (NetWorkUtil.getAPNType(context) == -1) {
            // Both pull states are finished even offline, otherwise the header or footer would
            // stay stuck spinning.
            Utils.Toast(getActivity(), R.string.network_is_not_available);
            pull.loadmoreFinish(0);
            pull.refreshFinish(0);
            return;
        }
        // A refresh resets paging and clears both shared filters in Constants, so a pull-down
        // always shows the unfiltered first page.
        isLoad = false;
        isNextPage = true;
        page = 1;
        Constants.course_savantId = "";
        Constants.course_seach = "";
        selectCourse();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // isLoad is set even when there is no next page, so a later success still appends unless
        // onRefresh resets it.
        isLoad = true;
        if (isNextPage) {
            page++;
            selectCourse();
        } else {
            // Code 2 finishes load-more without issuing a request.
            pull.loadmoreFinish(2);
        }
    }

}
