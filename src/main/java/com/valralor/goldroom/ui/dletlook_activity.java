/*
 * Manages a member list stored under the user's saved "id", in one of two lists chosen by the
 * "type" extra. Requests go through ResponseModel, and replies reach Success, matched by
 * event.url. A not_see reply rebuilds the grid, while add (myset) and removal (addfriendissee,
 * isSeeHe) replies trigger a fresh not_see on success. GridAdapter shows each member, followed by
 * an add tile and a remove tile. The add tile opens GroupPickContactsActivity, whose result sends
 * myset; the remove tile turns on delete mode, in which tapping a member asks for its removal. A
 * down touch on the grid leaves delete mode.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.widget.EaseExpandGridView;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.AllResponseBean;
import com.valralor.goldroom.ReponseBean.notseeBean;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class dletlook_activity extends BaseActivity {

  @InjectView(R.id.gridview)
  EaseExpandGridView gridview;
  @InjectView(R.id.progressBar)
  ProgressBar progressBar;
  private ProgressDialog progressDialog, deleteDialog;
  private String id;
  private Gson gson = new Gson();
  /**
   * Members from the latest not_see reply. It is null when the reply carries no list, which the
   * adapter counts as zero members.
   */
  private List<notseeBean.DataBean.ListBean> list;
  private ArrayList<String> existMembers = new ArrayList<String>();
  /**
   * Request code for the contact picker; onActivityResult handles only this code.
   */
  private static final int REQUEST_CODE_ADD_USER = 0;
  private GridAdapter adapter;
  /**
   * Comma-joined ids sent with myset. It starts null so the first id gets no leading comma, and a
   * successful save sets it back to null.
   */
  private String members = null;
  private String type;
  /**
   * Set by the remove tile and cleared by a down touch on the grid or by a reply with no list.
   * Every tile reads it when it is redrawn.
   */
  public boolean isInDeleteMode = false;//是否处于可删除模式
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dletlook_activity);
    ButterKnife.inject(this);
    init();
  }

  private void init() {
    id = SharedPreferencesUtil.getString(dletlook_activity.this, "id", "");
    type = getIntent().getStringExtra("type");
    // The "type" extra must be present. "1" selects list 1 and any other value selects list 2, and
    // the same choice is repeated wherever the list is reloaded.
    if (type.equals("1")) {
      ResponseModel.not_see(id, "1");
    } else {
      ResponseModel.not_see(id, "2");
    }
  }

  @Override
  public void Success(Event.Message event) {
    super.Success(event);
    // event.url is matched by reference against the MyAPI constants, so a branch runs only for the
    // very same String object that the request used.
    if (event.url == MyAPI.not_see) {
      String response = event.response;
      Type type = new TypeToken<notseeBean>() {
      }.getType();
      notseeBean notseeResponse = gson.fromJson(response, type);
      // Only "0000" counts as success; any other not_see code leaves the dialogs and the old grid
      // as they are.
      if (notseeResponse.getResponse_code().equals("0000")) {
        // Dismisses whichever add or removal dialog is open and hides the progress bar, on the
        // main thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (progressDialog != null) {
              progressDialog.dismiss();
            }
            if (deleteDialog != null) {
              deleteDialog.dismiss();
            }
            progressBar.setVisibility(View.INVISIBLE);

          }
        });
        list = notseeResponse.getData().getList();
        // An empty reply ends delete mode. The adapter then shows only the add tile, because the
        // remove tile hides itself when there are no members.
        if (list == null) {
          isInDeleteMode = false;
        }
        // Each reply builds a fresh adapter over the new list, and the grid's touch listener is
        // set again with it.
        adapter = new GridAdapter(this, R.layout.em_grid, list);
        gridview.setAdapter(adapter);
        gridview.setOnTouchListener(otcl);
      }
    }
    if (event.url == MyAPI.addfriendissee) {
      String response = event.response;
      Type type = new TypeToken<AllResponseBean>() {
      }.getType();
      AllResponseBean allResponseBean = gson.fromJson(response, type);
      // A removal from list 1 reloads list 1. On failure only the removal dialog closes, and the
      // server's message is shown.
      if (allResponseBean.getResponse_code().equals("0000")) {
        ResponseModel.not_see(id, "1");
      } else {
        deleteDialog.dismiss();
        Toast.makeText(getApplicationContext(), allResponseBean.getResponse_msg(), Toast.LENGTH_SHORT).show();
      }
    }
    if (event.url == MyAPI.myset) {
      String response = event.response;
      Type type = new TypeToken<AllResponseBean>() {
      }.getType();
      AllResponseBean allResponseBean = gson.fromJson(response, type);
      if (allResponseBean.getResponse_code().equals("0000")) {
        // Clearing members makes the next picker result start a new comma list. After a failure
        // members keeps the ids already sent, so the next pick is appended to them.
        members = null;
        if (this.type.equals("1")) {
          ResponseModel.not_see(id, "1");
        } else {
          ResponseModel.not_see(id, "2");
        }
      } else {
        progressDialog.dismiss();
        Toast.makeText(getApplicationContext(), allResponseBean.getResponse_msg(), Toast.LENGTH_SHORT).show();
      }
    }
    if (event.url == MyAPI.isSeeHe) {
      String response = event.response;
      Type type = new TypeToken<AllResponseBean>() {
      }.getType();
      AllResponseBean allResponseBean = gson.fromJson(response, type);
      // A removal from list 2 reloads list 2, mirroring the addfriendissee branch.
      if (allResponseBean.getResponse_code().equals("0000")) {
        ResponseModel.not_see(id, "2");
      } else {
        deleteDialog.dismiss();
        Toast.makeText(getApplicationContext(), allResponseBean.getResponse_msg(), Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_ADD_USER:// 添加成员
          final String addingText = getResources().getString(R.string.being_added);
          // The add dialog is created once and reused; the not_see reply that follows a successful
          // myset dismisses it.
          if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(addingText);
            progressDialog.setCanceledOnTouchOutside(false);
          }
          String[] newmembers = data.getStringArrayExtra("newmembers");
          progressDialog.setMessage(addingText);
          progressDialog.show();
          // Example: with members null, picks {"a","b"} give "a,b"; a later pick {"c"} with no
          // reset in between gives "a,b,c".
          for (int i = 0; i < newmembers.length; i++) {
            if (members == null) {
              members = newmembers[i];
            } else {
              members = members + "," + newmembers[i];
            }
          }
          Log.i("members", members);
          // List 1 is saved with myset code "4" and list 2 with code "5".
          if (type.equals("1")) {
            ResponseModel.myset(id, "4", members);
          } else {
            ResponseModel.myset(id, "5", members);
          }
          break;
      }
    }
  }
  /**
   * Adapter over the member beans rather than its String type: the ArrayAdapter's own list stays
   * empty, and getCount and getView read listBeen directly.
   */
  private class GridAdapter extends ArrayAdapter<String> {

    private int res;
    private List<notseeBean.DataBean.ListBean> listBeen;
    private Context context;
    /**
     * textViewResourceId is the layout inflated for every tile, here R.layout.em_grid.
     */
    public GridAdapter(Context context, int textViewResourceId, List<notseeBean.DataBean.ListBean> listBeen) {
      super(context, textViewResourceId);
      res = textViewResourceId;
      this.listBeen = listBeen;
      this.context = context;
    }

    public void setData(List<notseeBean.DataBean.ListBean> listBeen) {
      this.listBeen = listBeen;
      this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

      ViewHolder holder;
      // The holder caches the three child views so recycled tiles skip those lookups; button is
      // still looked up on every call.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = LayoutInflater.from(getContext()).inflate(res, null);
        holder.imageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
        holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
        holder.badgeDeleteView = (ImageView) convertView.findViewById(R.id.badge_delete);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      final LinearLayout button = (LinearLayout) convertView.findViewById(R.id.button_avatar);
      // 最后一个item，减人按钮
      if (position == getCount() - 1) {
        holder.textView.setText("");
        holder.imageView.setImageResource(R.drawable.em_smiley_minus_btn);
        if (isInDeleteMode || listBeen == null) {
          // 正处于删除模式下或没有成员，隐藏删除按钮
          convertView.setVisibility(View.INVISIBLE);
        } else {
          // 正常模式
          convertView.setVisibility(View.VISIBLE);
          convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
        }
        final String deleteButtonClickedText = getResources().getString(R.string.The_delete_button_is_clicked);
        button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            EMLog.d("dletlook_activity", deleteButtonClickedText);
            // Turning delete mode on and redrawing hides the add and remove tiles and shows a
            // delete badge on each member.
            isInDeleteMode = true;
            GridAdapter.this.notifyDataSetChanged();
          }
        });
      } else if (position == getCount() - 2) { // 添加成员按钮
        holder.textView.setText("");
        holder.imageView.setImageResource(R.drawable.em_smiley_add_btn);
        // 正处于删除模式下,隐藏添加按钮
        if (isInDeleteMode) {
          convertView.setVisibility(View.INVISIBLE);
        } else {
          // 正常模式
          convertView.setVisibility(View.VISIBLE);
          convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
        }
        final String addButtonClickedText = getResources().getString(
                R.string.Add_a_button_was_clicked);
        button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View arg0) {
            EMLog.d("dletlook_activity", addButtonClickedText);
            // existMembers is rebuilt from the current list on each tap and passed to the picker
            // as "existMembers".
            existMembers.clear();
            if (listBeen != null) {
              for (int i = 0; i < listBeen.size(); i++) {
                existMembers.add(listBeen.get(i).getMemberid());
              }
            }

            // 进入选人页面
            Intent intent = new Intent(dletlook_activity.this,
                    GroupPickContactsActivity.class);
            intent.putStringArrayListExtra("existMembers", existMembers);
            startActivityForResult(intent, REQUEST_CODE_ADD_USER);
          }
        });
      } else { // 普通item，显示成员
        convertView.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        holder.textView.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.VISIBLE);
        // getView already runs on the main thread, so runOnUiThread sets the name and avatar at
        // once.
        dletlook_activity.this.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            holder.textView.setText(listBeen.get(position).getNickname());
            Glide.with(context).load(listBeen.get(position).getPic())
                    .into(holder.imageView);
          }
        });
        if (isInDeleteMode) {
          // 处于删除模式下显示删除按钮
          convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
        } else {
          // 正常模式不显示
          convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
        }

        getResources().getString(R.string.not_delete_myself);
        final String removingText = getResources().getString(R.string.Are_removed);
        final String deleteFailedText = getResources().getString(R.string.Delete_failed);
        getResources().getString(R.string.confirm_the_members);
        button.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {

            // In delete mode a tap removes this member after a network check; otherwise it opens
            // MemberInformation_Activity with the member's id as "contactid".
            if (isInDeleteMode) {
              if (!NetUtils.hasNetwork(getApplicationContext())) {
                Toast.makeText(
                        getApplicationContext(),
                        getString(R.string.network_unavailable),
                        Toast.LENGTH_SHORT).show();
                return;
              }
              deleteMembers();
            } else {
              // 正常情况下点击成员，进入用户详情页面
              startActivity(
                      new Intent(
                              dletlook_activity.this,MemberInformation_Activity.class)
                              .putExtra("contactid", listBeen.get(position).getMemberid()));
            }
          }

          /**
           * 删除成员
           *
           */
          protected void deleteMembers() {
            // The request runs on a new thread. deleteDialog stays up until the not_see reply that
            // follows the removal dismisses it, or until the removal is refused.
            deleteDialog = new ProgressDialog(
                    dletlook_activity.this);
            deleteDialog.setMessage(removingText);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Log.i("Runnable", ""+position);
                  // type picks the removal call: addfriendissee for list 1 and isSeeHe for list 2,
                  // each with "0". Success then reloads the matching list.
                  if (type.equals("1")) {
                    // 删除被选中的成员
                    ResponseModel.addfriendissee(id, listBeen.get(position).getMemberid(), "0");
                  } else {
                    ResponseModel.isSeeHe(id,listBeen.get(position).getMemberid(), "0");
                  }
                } catch (final Exception e) {
                  deleteDialog.dismiss();
                  dletlook_activity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                      Toast.makeText(
                              getApplicationContext(),
                              deleteFailedText + e.getMessage(), Toast.LENGTH_LONG)
                              .show();

                    }
                  });
                }
              }
            }).start();
          }
        });
      }
      return convertView;
    }

    @Override
    public int getCount() {
      // Two extra slots hold the add and remove tiles; with no list the count is 2, so only those
      // two tiles exist.
      return (listBeen != null ? listBeen.size() + 2 : 2);
    }

    @Override
    public String getItem(int position) {
      return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

  }

  private static class ViewHolder {
    ImageView imageView;
    TextView textView;
    ImageView badgeDeleteView;// 显示删除按钮
  }
  // gridview的触摸监听
  private View.OnTouchListener otcl = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Only a down touch in delete mode is consumed: it leaves delete mode and redraws the grid.
      // Every other touch returns false so taps reach the tiles.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (isInDeleteMode) {
            // 如果已经处于删除模式下，设置为非删除模式
            isInDeleteMode = false;
            adapter.notifyDataSetChanged();
            return true;
          }
          break;
      }
      return false;
    }
  };

}
