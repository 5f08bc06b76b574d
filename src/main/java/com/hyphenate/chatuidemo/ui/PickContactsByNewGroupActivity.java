/*
 * Lets the user pick members from one friend group at a time and returns the picked usernames to
 * the caller when confirmed. startRefresh reads the groups from IMFriendPreferences, builds the
 * chosen group's users through ImHelper, and passes a sorted list to MyAdapter, which filters it
 * by the search text. Taps toggle users in selectArray, the shared selection that
 * BottomListAdapter and the confirm button read through updateBottomView. Two ImHelper sync
 * listeners, added in onCreate and removed in onDestroy, call startRefresh again when contact
 * groups or a group refresh come back, so the first load can be empty and fill in later.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class PickContactsByNewGroupActivity extends BaseActivity {

    RecyclerView listViewBottom;
    EditText query;
    ImageButton clearSearch;
    RecyclerView selectList;
    TextView selectClassText;
    Button btnFinish;
    MultiStateView multiStateView;

    View bottomView;

    /**
     * Horizontal strip of picked users; it holds no list of its own and reads selectArray
     * directly.
     */
    BottomListAdapter selectAdapter;

    /**
     * Vertical list of the current group's members, filtered by the search box.
     */
    MyAdapter bottomAdapter;


    /**
     * Groups last read by startRefresh; null before the first read and whenever no groups are
     * cached locally.
     */
    List<GroupUserModel> classList;
    /**
     * Users picked so far, matched by username; it is never cleared when the group changes, so
     * picks made in several groups all stay selected.
     */
    List<EaseUser> selectArray = new ArrayList<EaseUser>();
    /**
     * Group on screen; startRefresh keeps it across reloads and re-points it to the fresh object
     * with the same id.
     */
    GroupUserModel selectClass;


    //已刷新成功的分组，避免重复刷新
    Map<String, String> refreshSuccessGroups = new HashMap<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pick_contacts_newgroup);
        bottomView = findViewById(R.id.bottomView);
        selectList = (RecyclerView) findViewById(R.id.selectList);
        LinearLayoutManager selectManager = new LinearLayoutManager(this);
        selectManager.setOrientation(RecyclerView.HORIZONTAL);
        selectList.setLayoutManager(selectManager);

        selectAdapter = new BottomListAdapter();
        selectList.setAdapter(selectAdapter);

        listViewBottom = (RecyclerView) findViewById(R.id.listBottom);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(this);
        listLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listViewBottom.setLayoutManager(listLayoutManager);
        listViewBottom.setHasFixedSize(true);

        bottomAdapter = new MyAdapter();
        listViewBottom.setAdapter(bottomAdapter);

        View searchBarView = findViewById(R.id.search_bar_view);
        searchBarView.setBackgroundColor(Color.parseColor(("#FFFFFF")));

        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.setBackgroundResource(R.drawable.bg_pick_contacts_search);

        selectClassText = (TextView) findViewById(R.id.selectClassText);
        // Opens a chooser of group names; it does nothing until at least one group is loaded.
        selectClassText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classList == null || classList.size() == 0) {
                    return;
                }
                String[] stringItems = new String[classList.size()];
                for (int i = 0; i < classList.size(); i++) {
                    stringItems[i] = classList.get(i).getGroupName();
                }
                final AlertDialog.Builder orderTypeDialog = new AlertDialog.Builder(PickContactsByNewGroupActivity.this).setTitle("请选择");
                final AlertDialog alert = orderTypeDialog.setItems(stringItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // which indexes classList as it was when the dialog was built; an
                            // exception here, such as an index missing after a reload shrank the
                            // list, is printed and the pick is dropped.
                            selectClass = classList.get(which);
                            startRefresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).create();
                alert.show();
            }
        });


        btnFinish = (Button) findViewById(R.id.btnFinish);

        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the whole current list from scratch.
                bottomAdapter.refreshAdapter();
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the button's space, so the search field does not shift as
                    // text comes and goes.
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        clearSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });

        // Both listeners are added before startRefresh, because when no groups are cached
        // startRefresh only asks the server and the answer arrives through
        // contactGroupsSyncListener.
        ImHelper.getInstance().addSyncContactGroupListener(contactGroupsSyncListener);

        ImHelper.getInstance().addSyncGroupListener(groupsSyncListener);

        startRefresh();
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops ImHelper from calling back into this finished activity.
        ImHelper.getInstance().removeSyncContactGroupListener(contactGroupsSyncListener);
        ImHelper.getInstance().removeSyncGroupListener(groupsSyncListener);
        super.onDestroy();
    }

    public void startRefresh() {

        classList = IMFriendPreferences.getFriendGroup();
        if (classList == null) {
            // No cached groups: start a server fetch and return;
            // contactGroupsSyncListener.onSyncSuccess calls startRefresh again once it succeeds.
            ImHelper.getInstance().asyncFetchContactsFromServer(null);
            return;
        }
        if (classList.size() == 0) {
            selectClassText.setText("没有分组");
            return;
        }

        // The first group is shown until another is chosen.
        if (selectClass == null) {
            selectClass = classList.get(0);
        }
        // Re-finds the chosen group by id in the freshly read list so its members and teacher id
        // are current; if the id is no longer there, the old object is kept.
        if (selectClass != null) {
            for (GroupUserModel classModel : classList) {
                if (classModel.getGroupId().equals(selectClass.getGroupId())) {
                    selectClass = classModel;
                    break;
                }
            }
        }

        selectClassText.setText(selectClass.getGroupName());

        List<EaseUser> users = new ArrayList<>();

        // One EaseUser per member id, flagging the group's head teacher and applying the
        // group-specific nickname.
        for (String userId : selectClass.getUserIds()) {
            EaseUser user = ImHelper.getInstance().getUserInfo(userId);
            if (userId.equals(selectClass.getHeaderTeacherId())) {
                user.setTeacherHead(true);
            } else {
                user.setTeacherHead(false);
            }
            EaseUserUtils.setNickName(user, selectClass.getGroupId());
            users.add(user);
        }

        // A username equal to its nickname is taken as a sign that the display names are not
        // loaded yet.
        boolean needRefresh = false;
        for (EaseUser user : users) {
            if (user.getUsername().equals(user.getNickname())) {
                needRefresh = true;
                break;
            }
        }

        //有用户的昵称与用户名相同且该分组尚未刷新成功时，刷新该分组
        if (needRefresh && !refreshSuccessGroups.containsKey(selectClass.getGroupId())) {
            // Asks ImHelper to refresh this group with reason 1 and shows nothing yet;
            // groupsSyncListener records the result and calls startRefresh again, and the recorded
            // id then skips this branch, which keeps the refresh from repeating.
            ImHelper.getInstance().updateGroup(1, selectClass.getGroupId(), null);
            return;
        }


        // Orders by initial letter with "#" last, then by displayed nickname within a letter; for
        // example initials "B", "#", "A" come out as A, B, #.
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

    public void refresh(List<EaseUser> users) {
        bottomAdapter.setList(users);
    }

    /**
     * Collects the picked usernames in pick order and returns them under "newmembers" with
     * RESULT_OK; with nothing picked it shows a toast and stays open.
     */
    public void selectFinish(View view) {
        List<String> members = new ArrayList<String>();
        for (EaseUser user : selectArray) {
            members.add(user.getUsername());
        }
        if (members.size() == 0) {
            mToast.showMessage("请选择联系人进行完成操作", Toast.LENGTH_SHORT);
            return;
        }

        String[] newmembers = new String[members.size()];
        for (int i = 0; i < members.size(); i++) {
            newmembers[i] = members.get(i);
        }
        Intent intent = new Intent();
        intent.putExtra("newmembers", newmembers);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void selectCancel(View view) {
        finish();
    }

    /**
     * Same ordering as the sort inside startRefresh, except that ties within a letter are broken
     * by getNickname instead of getNicknameShow.
     */
    public void sort(List<EaseUser> users) {
        Collections.sort(users, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNickname().compareTo(rhs.getNickname());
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
    }

    /**
     * Holds one member row: two names, head-teacher mark, avatar and checkbox.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView name2;
        View teacherHead;
        ImageView avatar;
        ImageView select;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            name2 = (TextView) view.findViewById(R.id.name2);
            teacherHead = view.findViewById(R.id.teacherHead);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            select = (ImageView) view.findViewById(R.id.select);
        }
    }

    /**
     * Keeps the group's full list and the filtered showList that the rows are drawn from; with no
     * search text showList is the same list object.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        List<EaseUser> list = new ArrayList<EaseUser>();
        List<EaseUser> showList = new ArrayList<EaseUser>();

        public void setList(List<EaseUser> list) {
            this.list = list;
            refreshAdapter();
        }

        public void refreshAdapter() {
            // Trimmed, so a query of only spaces shows the whole list.
            String keyString = query.getText().toString().trim();

            if (keyString == null || keyString.equals("")) {
                showList = this.list;
            } else {
                List<EaseUser> list = new ArrayList<>();
                for (EaseUser user : this.list) {
                    // Case-sensitive substring match on either shown name; a null name simply does
                    // not match, e.g. query "an" keeps "Jane" but drops "ANN".
                    if ((user.getNicknameShow() != null && user.getNicknameShow().contains(keyString)) || (user.getNicknameShow2() != null && user.getNicknameShow2().contains(keyString))) {
                        list.add(user);
                    }
                }
                showList = list;
            }
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.em_row_contact_with_create_group, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final EaseUser user = showList.get(position);


            //好友头像、呢称
            String username = user.getNicknameShow();
            String username2 = user.getNicknameShow2();
            holder.name.setText(username);
            // The second name is hidden when it is missing or identical to the first.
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

            ImageLoaderHelper.displayImage(mContext, user.getAvatar(), holder.avatar, R.drawable.ease_default_avatar);

            // The checkbox is derived from selectArray by username on every bind rather than
            // stored per row, so recycled rows stay correct.
            if (isSelect(user.getUsername())) {
                holder.select.setImageResource(R.drawable.em_dx_checkbox_on);
            } else {
                holder.select.setImageResource(R.drawable.em_dx_checkbox_off);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect(user.getUsername())) {
                        // Removes every entry with this username, walking backwards so a removal
                        // does not shift the next index to be checked.
                        for (int i = selectArray.size() - 1; i >= 0; i--) {
                            if (selectArray.get(i).getUsername().equals(user.getUsername())) {
                                selectArray.remove(i);
                            }
                        }
                    } else {
                        selectArray.add(user);
                    }
                    updateBottomView();
                    // Redraws only the row at the position it was bound with; the strip and button
                    // were already updated above.
                    notifyItemChanged(position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return showList.size();
        }
    }

    /**
     * Shows the strip only when something is picked, puts the count on the confirm button, e.g.
     * "确定(3)" for three picks, and redraws the strip.
     */
    public void updateBottomView() {
        if (selectArray.size() > 0) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
        btnFinish.setText("确定(" + selectArray.size() + ")");
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan of selectArray by username.
     */
    public boolean isSelect(String username) {
        for (EaseUser user : selectArray) {
            if (user.getUsername().equals(username)) {
                return true;
            }
        }
        return false;
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView avatar;

        public BottomViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            avatar = (ImageView) view.findViewById(R.id.avatar);
        }
    }


    /**
     * Draws selectArray in pick order; since it reads that list directly, it must be notified
     * after each change, which updateBottomView does.
     */
    class BottomListAdapter extends RecyclerView.Adapter<BottomViewHolder> {

        @Override
        public BottomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.em_row_contact2_with_create_group, viewGroup, false);
            return new BottomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BottomViewHolder holder, final int position) {
            EaseUser selectObject = selectArray.get(position);
            holder.name.setText(selectObject.getNicknameShow());
            ImageLoaderHelper.displayImage(mContext, selectObject.getAvatar(), holder.avatar, R.drawable.ease_default_avatar);
        }


        @Override
        public int getItemCount() {
            return selectArray.size();
        }
    }


    /////////////////////IM 数据加载相关接口

    /**
     * 刷新通讯录数据返回
     */
    ImHelper.ContactGroupsSyncListener contactGroupsSyncListener = new ImHelper.ContactGroupsSyncListener() {
        @Override
        public void onSyncSuccess(Map<String, GroupUserModel> value) {
            // Groups fetched from the server; reload from the cache this fetch filled.
            startRefresh();
        }

        @Override
        public void onSyncFail(int errorCode, String error) {
            // A failed fetch only shows the error; the list stays as it was.
            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives results of updateGroup calls such as the one in startRefresh.
     */
    ImHelper.GroupsSyncListener groupsSyncListener = new ImHelper.GroupsSyncListener() {
        @Override
        public void onSyncSuccess(int reason, Map<String, String> successGroups, Map<String, String> errorGroups) {
            if (reason == 1) { //记录刷新成功的分组，当前分组已刷新时重新加载
                // Recorded before any reload so startRefresh sees the group as refreshed and does
                // not ask again.
                refreshSuccessGroups.putAll(successGroups);
                // A successful or failed refresh of the group on screen triggers a reload; a failed
                // one is recorded too, so it is shown with the names it has. Results for other
                // groups are just recorded.
                if (selectClass != null && successGroups.containsKey(selectClass.getGroupId())) {
                    startRefresh();
                } else if (selectClass != null && errorGroups.containsKey(selectClass.getGroupId())) {
                    refreshSuccessGroups.put(selectClass.getGroupId(), errorGroups.get(selectClass.getGroupId()));
                    startRefresh();
                }
            } else {
                // Any other reason reloads the screen unconditionally.
                startRefresh();
            }
        }
    };
}
