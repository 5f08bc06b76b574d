/*
 * Lets the user pick exactly one contact from one friend group at a time and returns that
 * contact's username to the caller. startRefresh reads the cached groups from IMFriendPreferences,
 * keeps or chooses the group on screen and builds EaseUser rows for its members. It then either
 * asks ImHelper to update the group when names are missing, or sorts the rows and hands them to
 * MyAdapter, which filters them by the search text. Tapping a row sets the shared `select` field,
 * which the checkboxes, the bottom strip and selectFinish all read. Sync listeners registered in
 * onCreate rerun startRefresh when data arrives and are removed in onDestroy.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chatuidemo.ImHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.shengx.app.imlib.IMFriendPreferences;
import com.shengx.app.imlib.R;
import com.shengx.app.imlib.model.GroupUserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickContactsBySingleActivity extends BaseActivity {

    MyAdapter bottomAdapter;
    RecyclerView listViewBottom;

    EditText query;
    ImageButton clearSearch;
    View bottomView;
    RecyclerView selectList;
    BottomListAdapter selectAdapter;

    Button btnFinish;
    TextView selectClassText;
    MultiStateView multiStateView;

    /**
     * Reloaded from preferences on every startRefresh; null there means the groups have not been
     * fetched yet, while an empty list means there are none.
     */
    List<GroupUserModel> classList;
    /**
     * The single chosen contact, null until a row is tapped; tapping another row replaces it
     * rather than adding to it.
     */
    EaseUser select;
    /**
     * The group on screen; startRefresh swaps in the fresh object with the same group id so edits
     * from a sync are picked up.
     */
    GroupUserModel selectClass;
    /**
     * Ids of groups whose type-1 update has already come back, whether it succeeded or failed, so
     * startRefresh asks the server at most once per group and cannot loop.
     */
    Map<String, String> refreshSuccessGroups = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contacts_single);
        // The title extra is optional; without it the layout's own title text stays.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }

        bottomView = findViewById(R.id.bottomView);
        selectList = (RecyclerView) findViewById(R.id.selectList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal strip that shows the one selected contact, fed by BottomListAdapter.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectList.setLayoutManager(linearLayoutManager);
        selectAdapter = new BottomListAdapter();
        selectList.setAdapter(selectAdapter);

        listViewBottom = ((RecyclerView) findViewById(R.id.listBottom));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listViewBottom.setLayoutManager(layoutManager);
        listViewBottom.setHasFixedSize(true);
        bottomAdapter = new MyAdapter();
        listViewBottom.setAdapter(bottomAdapter);


        // search
        findViewById(R.id.search_bar_view).setBackgroundColor(Color.WHITE);
        query = findViewById(R.id.query);
        clearSearch = findViewById(R.id.search_clear);
        query.setBackgroundResource(R.drawable.bg_pick_contacts_search);

        selectClassText = (TextView) findViewById(R.id.selectClassText);
        selectClassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group dialog opens only once groups are loaded; with none there is nothing
                // to offer.
                if (classList != null && classList.size() != 0) {
                    final String[] classNameList = new String[classList.size()];
                    for (int i = 0; i < classList.size(); i++) {
                        classNameList[i] = classList.get(i).getGroupName();
                    }
                    new AlertDialog.Builder(PickContactsBySingleActivity.this)
                            .setTitle("请选择")
                            .setItems(classNameList, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // `which` indexes classList in the same order the names
                                        // array was built from it; a new group makes startRefresh
                                        // rebuild the member list.
                                        selectClass = classList.get(which);
                                        startRefresh();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                }
            }
        });

        btnFinish = (Button) findViewById(R.id.btnFinish);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);

        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Filtering reruns on every keystroke, so clearing the text restores the full
                // member list.
                bottomAdapter.refreshAdapter();
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // button to clear content in search bar
        clearSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });

        // Listeners are added before the first startRefresh so that a server fetch it starts
        // reports back here; onDestroy removes both to stop callbacks into a finished screen.
        ImHelper.getInstance().addSyncContactGroupListener(contactGroupsSyncListener);
        ImHelper.getInstance().addSyncGroupListener(groupsSyncListener);
        startRefresh();
    }

    @Override
    protected void onDestroy() {
        ImHelper.getInstance().removeSyncContactGroupListener(contactGroupsSyncListener);
        ImHelper.getInstance().removeSyncGroupListener(groupsSyncListener);
        super.onDestroy();
    }

    /**
     * After the contact groups sync, the preferences hold the groups, so startRefresh can pass its
     * null check this time.
     */
    ImHelper.ContactGroupsSyncListener contactGroupsSyncListener = new ImHelper.ContactGroupsSyncListener() {
        @Override
        public void onSyncSuccess(Map<String, GroupUserModel> friendGroups) {
            startRefresh();
        }

        @Override
        public void onSyncFail(int i, String s) {
            Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
        }
    };

    ImHelper.GroupsSyncListener groupsSyncListener = new ImHelper.GroupsSyncListener() {
        @Override
        public void onSyncSuccess(int type, Map<String, String> refreshSuccess, Map<String, String> refreshError) {
            // Type 1 is the per-group update requested from startRefresh. The list is rebuilt only
            // when the refreshed or failed group is the one on screen. Recording every success
            // first keeps later visits to other groups from requesting them again; a failed group
            // on screen is recorded too, so it is shown with the names it has.
            if (type == 1) {
                refreshSuccessGroups.putAll(refreshSuccess);
                if (selectClass != null && refreshSuccess.containsKey(selectClass.getGroupId())) {
                    startRefresh();
                } else if (selectClass != null && refreshError.containsKey(selectClass.getGroupId())) {
                    refreshSuccessGroups.put(selectClass.getGroupId(), refreshError.get(selectClass.getGroupId()));
                    startRefresh();
                }
            } else {
                // Sync types other than 1 always rebuild the list, whatever group they concern.
                startRefresh();
            }
        }


    };

    /**
     * Ends in one of three ways: starts a fetch and returns, shows the no-groups text and returns,
     * or shows the member list. It may also start a per-group update and return early, to be
     * called again by the listener.
     */
    public void startRefresh() {
        classList = IMFriendPreferences.getFriendGroup();
        if (classList == null) {
            // No cached groups yet: fetch them and stop; contactGroupsSyncListener calls
            // startRefresh again when they arrive.
            ImHelper.getInstance().asyncFetchContactsFromServer(null);
            return;
        }
        if (classList.size() == 0) {
            selectClassText.setText("没有分组");
            return;
        }
        if (selectClass == null) {
            selectClass = classList.get(0);
        } else {
            // If no fresh group has the old id, selectClass keeps the previous object and its
            // members are still shown.
            for (GroupUserModel g : classList) {
                if (g.getGroupId().equals(selectClass.getGroupId())) {
                    selectClass = g;
                    break;
                }
            }
        }


        //设置查看的班级
        selectClassText.setText(selectClass.getGroupName());
        List<EaseUser> users = new ArrayList<>();
        for (String id : selectClass.getUserIds()) {
            EaseUser u = ImHelper.getInstance().getUserInfo(id);
            // Only the member whose id equals the group's header teacher id gets the flag that
            // MyAdapter turns into the teacherHead badge.
            if (id.equals(selectClass.getHeaderTeacherId())) {
                u.setTeacherHead(true);
            } else {
                u.setTeacherHead(false);
            }
            EaseUserUtils.setNickName(u, selectClass.getGroupId());
            users.add(u);
        }
        boolean needGet = false;
        for (EaseUser user : users) {
            // A user whose nickname still equals their username counts as lacking a display name,
            // so one such member marks the whole group as needing an update.
            if (user.getUsername().equals(user.getNickname())) {
                needGet = true;
                break;
            }
        }
        // Example: group A has one unnamed member and is not in the map, so updateGroup is called
        // and nothing is shown yet; when the type-1 result for A arrives, the listener records A
        // and calls back here, and this check then lets the list through.
        if (needGet && !refreshSuccessGroups.containsKey(selectClass.getGroupId())) {
            ImHelper.getInstance().updateGroup(1, selectClass.getGroupId(), null);
            return;
        }
        // Users with the same initial letter are ordered by display name; "#" always sorts after
        // every other letter. For example, initials "#" and "B" compare to 1, so the "#" user goes
        // after the "B" one.
        Collections.sort(users, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNicknameShow().compareTo(rhs.getNicknameShow());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }

        });
        refresh(users);
    }

    /**
     * With nothing chosen this shows a message and stays open; otherwise it returns RESULT_OK with
     * the chosen username in the "username" extra.
     */
    public void selectFinish(View view) {
        if (select == null) {
            mToast.showMessage("请选择联系人进行完成操作", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("username", select.getUsername());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void selectCancel(View view) {
        finish();
    }

    /**
     * Sorting is done in startRefresh; this only passes the list to the adapter, which applies the
     * current search text.
     */
    public void refresh(List<EaseUser> users) {
        bottomAdapter.setList(users);
    }

    /**
     * Shows the bottom area only while a contact is selected and redraws its one-item strip.
     */
    public void updateBottomView() {
        if (select != null) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
        btnFinish.setText("确定");
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Compares usernames, not objects, so a row rebuilt by a later refresh still shows as checked.
     */
    public boolean isSelect(String id) {
        if (select == null) {
            return false;
        }
        if (select.getUsername().equals(id)) {
            return true;
        }
        return false;
    }

    /**
     * Has one item while a contact is selected and none otherwise.
     */
    class BottomListAdapter extends RecyclerView.Adapter<BottomViewHolder> {

        @Override
        public BottomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.em_row_contact2_with_create_group, viewGroup, false);
            final BottomViewHolder holder = new BottomViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(BottomViewHolder holder, int position) {
            // Binding only happens when getItemCount returned 1, so select is not null here.
            final EaseUser user = select;
            String username = user.getNicknameShow();
            holder.name.setText(username);
            ImageLoaderHelper.displayImage(mContext, user.getAvatar(),
                    holder.avatar, R.drawable.ease_default_avatar);
        }

        @Override
        public int getItemCount() {
            if (select != null) {
                return 1;
            }
            return 0;
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {


        List<EaseUser> list = new ArrayList<>();
        List<EaseUser> showList = new ArrayList<>();

        /**
         * Keeps the caller's list itself rather than a copy, then reapplies the current filter.
         */
        public void setList(List<EaseUser> list) {
            this.list = list;
            refreshAdapter();
        }

        /**
         * An empty query after trimming shows the whole list; otherwise it keeps users whose first
         * or second display name contains the text. For example, " Li " becomes "Li" and matches a
         * user whose second name contains "Li".
         */
        public void refreshAdapter() {
            String str = query.getText().toString().trim();
            if (str == null || str.equals("")) {
                showList = list;
            } else {
                List<EaseUser> result = new ArrayList<>();
                for (EaseUser u : list) {
                    if (u.getNicknameShow() != null && u.getNicknameShow().contains(str)) {
                        result.add(u);
                    } else if (u.getNicknameShow2() != null && u.getNicknameShow2().contains(str)) {
                        result.add(u);
                    }
                }
                showList = result;
            }
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.em_row_contact_with_create_group, viewGroup, false);
            final MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int p) {

            // Rows come from showList, the filtered view, so positions refer to filtered order,
            // not to the full list.
            final EaseUser user = showList.get(p);
            String username = user.getNicknameShow();
            String username2 = user.getNicknameShow2();

            holder.name.setText(username);
            // The second name line is hidden when it is missing or the same as the first.
            if (username2 == null || username2.equals(username)) {
                holder.name2.setVisibility(View.GONE);
            } else {
                holder.name2.setVisibility(View.VISIBLE);
                holder.name2.setText(username2);
            }
            if (user.isTeacherHead()) {
                holder.teacherHead.setVisibility(View.VISIBLE);
            } else {
                holder.teacherHead.setVisibility(View.GONE);
            }
            ImageLoaderHelper.displayImage(mContext, user.getAvatar(),
                    holder.avatar, R.drawable.ease_default_avatar);
            if (isSelect(user.getUsername())) {
                holder.select.setImageResource(R.drawable.em_dx_checkbox_on);
            } else {
                holder.select.setImageResource(R.drawable.em_dx_checkbox_off);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap replaces the earlier choice; redrawing every row clears the old
                    // checkbox.
                    select = user;
                    updateBottomView();
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return showList.size();
        }


    }

    /**
     * Holds the views of one member row: names, teacher badge, avatar and checkbox.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView name2;
        View teacherHead;
        ImageView avatar;
        ImageView select;

        public MyViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            name2 = (TextView) v.findViewById(R.id.name2);
            teacherHead = v.findViewById(R.id.teacherHead);
            avatar = (ImageView) v.findViewById(R.id.avatar);
            select = (ImageView) v.findViewById(R.id.select);
        }
    }

    /**
     * Holds the name and avatar of the one contact shown in the bottom strip.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        public BottomViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            avatar = (ImageView) v.findViewById(R.id.avatar);
        }
    }

}
