/*
 * Shows the members of a team for a book id as rows of five avatars, plus a picture from the same
 * response. onCreate wires the views and a MemberAdapter over the members list, then initData
 * fetches via TeamMemberEngine. On success it takes the first MemberInfo in the result, appends
 * its members, refreshes the adapter and loads its picture into imageView when the picture string
 * is non-empty. MemberAdapter maps each list row to five consecutive members, hiding slots past
 * the end and letting setMemberInfo fill the rest.
 */
package com.symetix.xue.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.symetix.xue.R;
import com.symetix.xue.bean.Member;
import com.symetix.xue.bean.MemberInfo;
import com.symetix.xue.comm.util.CircleTransform;
import com.symetix.xue.comm.util.CommonUtils;
import com.symetix.xue.comm.util.StringUtil;
import com.symetix.xue.engine.TeamMemberEngine;
import com.symetix.xue.interf.OnNetResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberActivity extends BaseActivity implements View.OnClickListener{

    private ImageView imageView;
    private String bookId;
    /**
     * Intent extra key that lunch writes and initData reads back.
     */
    private static String LUNCH_BOOK_ID = "lunch_book_id";
    private ListView listView;

    public static void lunch(Context context, String bookId){
        Intent intent = new Intent(context,TeamMemberActivity.class);
        intent.putExtra(LUNCH_BOOK_ID,bookId);
        context.startActivity(intent);
    }
    private MemberAdapter adapter;

    private List<Member> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_member);

        initView();
        initData();
    }

    private void initView(){
        findViewById(R.id.back_coupon_set).setOnClickListener(this);
        findViewById(R.id.team_member_share).setOnClickListener(this);

        imageView = ((ImageView)findViewById(R.id.team_member_code));
        listView = (ListView)findViewById(R.id.recyclerview);

        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
    }

    private void initData(){
        // Declared final so both callbacks can cancel it; it is cancelled on success and on
        // failure.
        final Dialog dialog = CommonUtils.showProgressDialog(this, "数据加载中");
        TeamMemberEngine engine = new TeamMemberEngine();

        bookId = getIntent().getStringExtra(LUNCH_BOOK_ID);
        engine.getTeamMembers(this, bookId, new OnNetResponseListener() {
            @Override
            public void onComplete(List list) {
                if(dialog != null){
                    dialog.cancel();
                }

                if(list != null && list.size() > 0) {
                    // Only the first MemberInfo in the result is used.
                    MemberInfo info = (MemberInfo) list.get(0);

                    // Members are appended; initData runs only from onCreate, so the list is
                    // filled once per activity.
                    members.addAll(info.getMembers());
                    adapter.notifyDataSetChanged();
                    // With no picture the code view keeps whatever it already shows; a failed load
                    // shows qr_error_pic.
                    if(!StringUtil.isNullOrEmpty(info.getPic())) {
                        Picasso.with(TeamMemberActivity.this).load(info.getPic()).error(R.drawable.qr_error_pic).into(imageView);
                    }
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                if(dialog != null){
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_coupon_set:
                finish();
                break;
        }
    }

    /**
     * Positions past the end are skipped; getView has already made such slots invisible.
     */
    private void setMemberInfo(View item,int position){
        if(position < members.size()) {
            ImageView icon = (ImageView) item.findViewById(R.id.team_member_icon);
            TextView name = (TextView) item.findViewById(R.id.team_member_name);
            Member member = members.get(position);
            name.setText(member.getNickname());
            // user_normal_pic shows while the avatar loads, and the image passes through
            // CircleTransform before display.
            Picasso.with(this).load(member.getAvatar()).placeholder(R.drawable.user_normal_pic).transform(new CircleTransform()).into(icon);
        }
    }

    // 每行显示5个成员
    private class MemberAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            // Rounds up to whole rows of five: 12 members give (12 + 4) / 5 = 3 rows, 10 give 14 /
            // 5 = 2.
            return members.size() == 0?0:(members.size() + 4)/5;
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up by item or id, so these return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            View view ;
            // A new row inflates item_team_member and caches its five slot views in a ViewHolder
            // tag; recycled rows reuse that holder instead of searching again.
            if(convertView == null){
                vh = new ViewHolder();
                view = View.inflate(TeamMemberActivity.this,R.layout.item_team_member,null);
                vh.itemView1 = view.findViewById(R.id.team_member_item1);
                vh.itemView2 = view.findViewById(R.id.team_member_item2);
                vh.itemView3 = view.findViewById(R.id.team_member_item3);
                vh.itemView4 = view.findViewById(R.id.team_member_item4);
                vh.itemView5 = view.findViewById(R.id.team_member_item5);
                view.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Converts the row index to the index of its first member: row 2 covers members 10 to
            // 14.
            position = position * 5;
            int position1 = position + 1;
            int position2 = position + 2;
            int position3 = position + 3;
            int position4 = position + 4;
            // INVISIBLE keeps each slot's space, so a partial last row stays aligned; with 12
            // members, row 2 shows slots for indexes 10 and 11 and hides 12 to 14.
            vh.itemView1.setVisibility(members.size() > position?View.VISIBLE:View.INVISIBLE);
            vh.itemView2.setVisibility(members.size() > position1?View.VISIBLE:View.INVISIBLE);
            vh.itemView3.setVisibility(members.size() > position2?View.VISIBLE:View.INVISIBLE);
            vh.itemView4.setVisibility(members.size() > position3?View.VISIBLE:View.INVISIBLE);
            vh.itemView5.setVisibility(members.size() > position4?View.VISIBLE:View.INVISIBLE);

            // Slots beyond the end keep any old content from a recycled row, but it stays hidden
            // by the visibility set above.
            setMemberInfo(vh.itemView1,position);
            setMemberInfo(vh.itemView2,position1);
            setMemberInfo(vh.itemView3,position2);
            setMemberInfo(vh.itemView4,position3);
            setMemberInfo(vh.itemView5,position4);

            return view;
        }
    }

    /**
     * Holds the five slot views of one row, stored as the row view's tag.
     */
    class ViewHolder{
        View itemView1;
        View itemView2;
        View itemView3;
        View itemView4;
        View itemView5;
    }
}
