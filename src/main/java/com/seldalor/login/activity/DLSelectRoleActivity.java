/*
 * Shows the game accounts passed in the intent under USER_LIST_EXTRA and returns the chosen one by
 * local broadcast. Each row shows the account id and its first role. Accounts with two or more
 * roles get an icon that toggles a grid of all their roles. Tapping a row, or any role in that
 * row's grid, finishes the page and broadcasts that row's account with action
 * select_account_action under USER_SELECT_EXTRA. A missing or empty list makes init throw.
 */
package com.seldalor.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.common.bean.SdkGameUserBean;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.login.R;
import com.seldalor.login.model.DLLoginModel;
import com.seldalor.login.vm.DLLoginViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLSelectRoleActivity extends DLBaseLoginActivity<DLLoginModel, DLLoginViewModel> {

    private ListView mDlhmRoleList;

    /**
     * Intent key for the serializable ArrayList of SdkGameUserBean that init reads; the list must
     * hold at least one account.
     */
    public static final String USER_LIST_EXTRA = "user_list";
    /**
     * Extra key under which onListItemClick puts the chosen account in the broadcast.
     */
    public static final String USER_SELECT_EXTRA = "user_select";

    @Override
    protected int getLoginType() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dlhm_activity_select_account;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        mDlhmRoleList = findViewById(R.id.dlhm_role_list);
        ArrayList<SdkGameUserBean> userBeanArrayList = (ArrayList<SdkGameUserBean>)
                getIntent().getSerializableExtra(USER_LIST_EXTRA);

        // A null or empty list leaves nothing to choose, so init throws instead of showing an
        // empty page.
        if (userBeanArrayList == null || userBeanArrayList.size() == 0) {
            throw new RuntimeException("userBeanArrayList is empty");
        }

        mDlhmRoleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(position);
            }
        });

        // The adapter inflates with mProxyActivity, and row clicks go to onListItemClick with the
        // list position.
        mDlhmRoleList.setAdapter(new GameUserBeanAdapter(mProxyActivity, userBeanArrayList));

    }

    @Override
    protected void initObserver() {

    }

    @Override
    protected void initListener() {

    }



    private class GameUserBeanAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<SdkGameUserBean> mUserBeanArrayList;

        GameUserBeanAdapter(Context context, ArrayList<SdkGameUserBean> userBeanArrayList) {
            this.mContext = context;
            this.mUserBeanArrayList = userBeanArrayList;
        }

        @Override
        public int getCount() {
            return mUserBeanArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUserBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;

            // Inflates a row only when there is no view to reuse and caches its views in a
            // ViewHolder tag; recycled rows read the holder back.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.dlhm_select_account_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mDlhmIvAllRole.setTag(position);
            final SdkGameUserBean userBean = mUserBeanArrayList.get(position);

            final ViewHolder holder = viewHolder;

            // The listener is set again on every bind so that it acts on this row's bean and
            // holder; it flips the icon, shows or hides the grid, and records the state with
            // setExpand.
            viewHolder.mDlhmIvAllRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userBean.isExpand()) {
                        holder.mDlhmIvAllRole.setImageResource(R.drawable.dlhm_select_account_icon_default);
                        holder.mDlhmLlAllRole.setVisibility(View.GONE);
                        userBean.setExpand(false);
                    } else {
                        holder.mDlhmIvAllRole.setImageResource(R.drawable.dlhm_select_account_icon_expand);
                        holder.mDlhmLlAllRole.setVisibility(View.VISIBLE);
                        userBean.setExpand(true);
                    }
                }
            });
            viewHolder.refresh(mContext, userBean, position);
            return convertView;
        }
    }

    /**
     * Holds the views of one account row; refresh fills them from a bean each time the row is
     * bound.
     */
    private class ViewHolder {

        private LinearLayout mDlhmLlAllRole;
        private ImageView mDlhmIvAllRole;
        private TextView mDlhmTvAccount;
        private TextView mDlhmTvServer;
        private GridView mDlhmGridView;

        ViewHolder(View rootView) {
            mDlhmLlAllRole = rootView.findViewById(R.id.dlhm_ll_all_role);
            mDlhmIvAllRole = rootView.findViewById(R.id.dlhm_iv_all_role);
            mDlhmTvAccount = rootView.findViewById(R.id.dlhm_tv_account);
            mDlhmTvServer = rootView.findViewById(R.id.dlhm_tv_lately_login);
            mDlhmGridView = rootView.findViewById(R.id.dlhm_grid_view);
        }

        void refresh(final Context context, SdkGameUserBean gameUserBean, final int index) {
            mDlhmTvAccount.setText("游戏帐号：" + gameUserBean.getGame_user_id());
            // Without roles only the account id is set; the role line, the icon and the grid keep
            // whatever the view already showed.
            if (gameUserBean.getRoles() == null) {
                HmLogUtils.e("roles is null：" + gameUserBean.getGame_user_id());
                return;
            }

            try {
                // Roles arrive as a JSON array string, and the first element fills the summary
                // line, e.g. role_name A and server_name S show "A S".
                JSONArray roleJsonArray = new JSONArray(gameUserBean.getRoles());
                if (roleJsonArray.length() > 0) {
                    JSONObject roleItem = roleJsonArray.optJSONObject(0);
                    String role_name = roleItem.optString("role_name");
                    String server_name = roleItem.optString("server_name");
                    mDlhmTvServer.setText(role_name + " " + server_name);
                }

                if (gameUserBean.getRoles() == null) {
                    return;
                }
                // The grid starts collapsed on every bind, whatever the bean's expand state.
                mDlhmLlAllRole.setVisibility(View.GONE);
                try {
                    JSONArray jsonArray = new JSONArray(gameUserBean.getRoles());
                    // With fewer than two roles the summary already shows every role, so the
                    // expand icon is hidden and no grid adapter is set.
                    if (jsonArray.length() < 2) {
                        mDlhmIvAllRole.setVisibility(View.GONE);
                        return;
                    }
                    mDlhmIvAllRole.setVisibility(View.VISIBLE);
                    SelectRoleAdapter roleAdapter = new SelectRoleAdapter(context, jsonArray);
                    mDlhmGridView.setAdapter(roleAdapter);

                    // A tap on any role picks the whole account at this row's index, not the role
                    // at the tapped grid position.
                    mDlhmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onListItemClick(index);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adapter over the roles JSON array of one account; each cell shows role_name and server_name
     * separated by a space.
     */
    private class SelectRoleAdapter extends BaseAdapter {

        private Context mContext;
        private JSONArray mDataArray;

        SelectRoleAdapter(Context context, JSONArray array) {
            this.mContext = context;
            this.mDataArray = array;
        }

        @Override
        public int getCount() {
            return mDataArray.length();
        }

        @Override
        public Object getItem(int position) {
            return mDataArray.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JSONObject jsonObject = (JSONObject) getItem(position);
            String roleInfo = jsonObject.optString("role_name") + " " + jsonObject.optString("server_name");

            // A new cell view is inflated on each call; convertView is not reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dlhm_role_item, null);
            TextView textView = convertView.findViewById(R.id.dlhm_text);
            textView.setText(roleInfo);
            return convertView;
        }
    }


    /**
     * Finishes the page, then broadcasts the account at this position through
     * LocalBroadcastManager, so only receivers inside this app process get it.
     */
    private void onListItemClick(int position) {
        finish();
        SdkGameUserBean gameUserBean = (SdkGameUserBean) mDlhmRoleList.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.setAction("select_account_action");
        intent.putExtra(USER_SELECT_EXTRA, gameUserBean);
        LocalBroadcastManager.getInstance(mProxyActivity).sendBroadcast(intent);
    }
}
