/*
 * Shows another member's profile and the actions that can be taken on it. onCreate binds the
 * views, reads the current user's id and the shown member's id, wires the click listeners and
 * configures the process-wide image loader. onResume then requests the profile through
 * ResponseModel, and the reply comes back through Success. Success parses the reply with Gson,
 * fills the views, and decides whether the main button opens a chat or starts a friend request.
 * The listeners share the contact id, plus the nickname and visibility flags that Success stores.
 * Blacklisting and deleting run their blocking chat SDK calls on a new thread and post the dialog
 * and finish calls back to the UI thread.
 */
package com.valralor.goldroom.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.valralor.goldroom.DemoHelper;
import com.valralor.goldroom.R;
import com.valralor.goldroom.domain.MyAPI;
import com.valralor.goldroom.ReponseBean.MemberInformation;
import com.valralor.goldroom.db.UserDao;
import com.valralor.goldroom.utils.Event;
import com.valralor.goldroom.utils.ResponseModel;
import com.valralor.goldroom.utils.SharedPreferencesUtil;
import com.valralor.goldroom.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MemberInformation_Activity extends BaseActivity {
	@InjectView(R.id.default_pic)
	CircleImageView defaultPic;//头像
	@InjectView(R.id.membername_tv)
	TextView membernameTv;//会员昵称
	@InjectView(R.id.sex_iv)
	ImageView sexIv;//性别
	@InjectView(R.id.address_tv)
	TextView addressTv;//所在地区
	@InjectView(R.id.sign_tv)
	TextView signTv;//个性签名说明
	@InjectView(R.id.photo1_iv)
	ImageView photo1Iv;//相册图标1
	@InjectView(R.id.photo2_iv)
	ImageView photo2Iv;//相册图标2
	@InjectView(R.id.photo3_iv)
	ImageView photo3Iv;//相册图标3
	@InjectView(R.id.add_bt)
	Button addBt;//添加通讯录按钮
	@InjectView(R.id.member_Refresh)
	SwipeRefreshLayout memberRefresh;
	/**
	 * Holds the latest parsed reply. The avatar click listener reads this field when it is
	 * clicked, so it always uses the newest reply.
	 */
	private MemberInformation memberInformation;
	private Gson gson = new Gson();
	/**
	 * The current user's id, read from shared preferences with "" when unset. It is sent together
	 * with contactid in the profile request.
	 */
	private String id;
	/**
	 * Id of the member being shown, taken from the launching intent's "contactid" extra; it is
	 * null if the extra is missing. Every action on this screen targets this id.
	 */
	private String contactid;
	@InjectView(R.id.photo_rl)
	RelativeLayout photoRl;
	@InjectView(R.id.setname_rl)
	RelativeLayout setnameRl;
	@InjectView(R.id.name_tv)
	TextView nameTv;//昵称
	@InjectView(R.id.dynamic_tv)
	TextView dynamicTv;//动态设置
	@InjectView(R.id.black_tv)
	TextView blackTv;//加入黑名单
	@InjectView(R.id.delete_tv)
	TextView deleteTv;//删除客户
	/**
	 * This field and the two below are filled by Success from the reply. They stay null until the
	 * first successful reply, so StartCenter and ocl pass null if they are used before then.
	 */
	private String nickname;
	private String notseeme;
	private String notseehe;
	private ProgressDialog progressDialog;
	private Handler handler;
	private SwipeRefreshLayout.OnRefreshListener orl = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_information_);
		// Must come after setContentView, because injection looks views up in the inflated layout.
		// Must come before init, which uses the injected fields.
		ButterKnife.inject(this);
		init();
		initImageLoader(this);
		
	}
	/**
	 * 下面是Universal ImageLoader 相关
	 */
	// 创建Universal ImageLoader所需要的成员变量
	public static DisplayImageOptions mNormalImageOptions;
	// SD卡根路径
	public static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString();
	// 本地（SD卡）的图片根路径
	public static final String IMAGES_FOLDER = SDCARD_PATH + File.separator
			+ "demo" + File.separator + "images" + File.separator;
	/**
	 * onCreate always runs before onResume, so id and contactid are already set when onResume
	 * sends the profile request.
	 */
	private void init() {
		id = SharedPreferencesUtil.getString(this,"id","");
		contactid = getIntent().getStringExtra("contactid");
		memberRefresh.setOnRefreshListener(orl);
		// Shows the spinner at once; Success turns it off as soon as any reply event arrives.
		memberRefresh.setRefreshing(true);
		photoRl.setOnClickListener(StartCenter);
		dynamicTv.setOnClickListener(ocl);
		blackTv.setOnClickListener(ocl);
		deleteTv.setOnClickListener(ocl);
		memberRefresh.setColorSchemeResources(R.color.btn_login_normal);
		// Returning true consumes every touch on the refresh layout, so the user cannot start a
		// pull-to-refresh. The spinner is driven only from code.
		memberRefresh.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// The handler is bound to the thread that runs init, which is the main thread. Message
		// code 0 calls the refresh listener, and any other code is ignored.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(!Thread.currentThread().isInterrupted()){
					switch (msg.what){
						case 0:
							orl.onRefresh();
							break;
						default:
							break;
					}
				}
				super.handleMessage(msg);
			}
		};
	}
	/**
	 * Sets up the process-wide ImageLoader singleton each time this activity is created. Bitmaps
	 * are decoded as RGB_565 and cached both in memory and on disk under IMAGES_FOLDER, with no
	 * disk size limit. Only one decoded size per image is kept in memory. The newest task runs
	 * first (LIFO). Loading uses three threads at priority NORM_PRIORITY − 2, which is 3.
	 */
	private void initImageLoader(Context context) {
		/**
		 * 创建内存缓存，用来缓存图片，大小为最大内存的五分之一
		 */
		MemoryCacheAware<String, Bitmap> memoryCache;
		// Both branches budget a fifth of the heap limit for the memory cache. For example, a 256
		// MB maxMemory gives about 51 MB. The long quotient is cast to int.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// 使用基于LRU算法的内存缓存
			memoryCache = new LruMemoryCache(
					(int) (Runtime.getRuntime().maxMemory() / 5));
		} else {
			// Uses the same budget, but with the size-limited LRU cache, on SDK levels below
			// GINGERBREAD.
			memoryCache = new LRULimitedMemoryCache(
					(int) (Runtime.getRuntime().maxMemory() / 5));
		}
		// 初始化mNormalImageOptions
		mNormalImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();
		// 创建ImageLoader的配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 使用上面初始化的默认图片设置
				.defaultDisplayImageOptions(mNormalImageOptions)
				.denyCacheImageMultipleSizesInMemory()
				// 使用文件无大小限制的缓存
				.discCache(new UnlimitedDiscCache(new File(IMAGES_FOLDER)))
				.memoryCache((MemoryCache) memoryCache).tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置线程池线程个数是3
				.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(3).build();
		// 正式初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Fetches the profile again every time the screen returns to the foreground, including after
	 * coming back from the screens this activity opens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				orl.onRefresh();
			}
		});
		// No result comes back from this call; the reply is delivered later through Success.
		ResponseModel.memberInfo(id,contactid);

	}
	
	/**
	 * Handles reply events delivered through BaseActivity. The spinner stops for every event. The
	 * views are filled only when the event url is MyAPI.memberInfo and the parsed response_code
	 * equals "0000"; any other code leaves the screen unchanged.
	 */
	@Override
	public void Success(final Event.Message event) {
		super.Success(event);

		memberRefresh.setRefreshing(false);
		if(event.url == MyAPI.memberInfo) {
			final String response = event.response;
			Type type = new TypeToken<MemberInformation>() {
			}.getType();
			memberInformation = gson.fromJson(response, type);
			if (memberInformation.getResponse_code().equals("0000")) {
				// The avatar loads only when the pic URL is non-empty; otherwise the layout's own
				// image stays.
				if(!TextUtils.isEmpty(memberInformation.getData().getPic())) {
					Picasso.with(this).load(memberInformation.getData().getPic()).into(defaultPic);
				}

				// Opens the avatar in PhotoViewActivity as a one-element list at position 0. It
				// also passes the avatar's on-screen x, y, width and height. The 0, 0 transition
				// suppresses the default window animation.
				defaultPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						List<String> datas = new ArrayList<>();
						datas.add(memberInformation.getData().getPic());
						Intent intent = new Intent(MemberInformation_Activity.this, PhotoViewActivity.class);
						intent.putExtra("images", (ArrayList<String>) datas);
						intent.putExtra("position", 0);
						int [] location = new int[2];
						defaultPic.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", defaultPic.getWidth());
						intent.putExtra("height", defaultPic.getHeight());
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
				// Stored for the dynamic settings screen and the friend-talk screen, which the
				// listeners open later.
				notseeme = memberInformation.getData().getNotseeme();
				notseehe = memberInformation.getData().getNotseehe();
				nickname = memberInformation.getData().getNickname();
				membernameTv.setText(nickname);
				// Sex "1" shows the man icon; any other value shows the women icon.
				if (memberInformation.getData().getSex().equals("1")) {
					sexIv.setImageResource(R.drawable.man);
				}else{
					sexIv.setImageResource(R.drawable.women);
				}
				nameTv.setText(memberInformation.getData().getNotename());
				addressTv.setText(memberInformation.getData().getArea());
				signTv.setText(memberInformation.getData().getAutograph());
				setnameRl.setOnClickListener(setname);
				// Isfriend "1" makes the button open a chat and shows the dynamic, blacklist and
				// delete actions. Otherwise the button starts a friend request, and those three
				// actions keep the visibility set in the layout.
				if (memberInformation.getData().getIsfriend().equals("1")) {
					addBt.setText("发消息");
					addBt.setOnClickListener(intochat);
					dynamicTv.setVisibility(View.VISIBLE);
					blackTv.setVisibility(View.VISIBLE);
					deleteTv.setVisibility(View.VISIBLE);
				}else{
					addBt.setText("添加到通讯录");
					addBt.setOnClickListener(addfriend);
				}
				// Fills up to three thumbnails in order. For example, two pics fill photo1Iv and
				// photo2Iv and leave photo3Iv unchanged. Five pics use only the first three, and
				// an empty list loads nothing.
				if (memberInformation.getData().getPics() != null) {
					if (memberInformation.getData().getPics().size() == 1) {
						Picasso.with(this).load(memberInformation.getData().getPics().get(0)).into(photo1Iv);
					} else if (memberInformation.getData().getPics().size() == 2) {
						Picasso.with(this).load(memberInformation.getData().getPics().get(0)).into(photo1Iv);
						Picasso.with(this).load(memberInformation.getData().getPics().get(1)).into(photo2Iv);
					} else if (memberInformation.getData().getPics().size() >= 3) {
						Picasso.with(this).load(memberInformation.getData().getPics().get(0)).into(photo1Iv);
						Picasso.with(this).load(memberInformation.getData().getPics().get(1)).into(photo2Iv);
						Picasso.with(this).load(memberInformation.getData().getPics().get(2)).into(photo3Iv);
					}
				}

			}
		}


	}
	/**
	 * Opens fillnote_activity for this contact. It is attached to the button only when the member
	 * is not a friend.
	 */
	private View.OnClickListener addfriend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInformation_Activity.this,fillnote_activity.class);
			intent.putExtra("contactid",contactid);
			startActivity(intent);
		}
	};
	/**
	 * Opens the chat with this contact, passing contactid under the "userId" key.
	 */
	private View.OnClickListener intochat = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInformation_Activity.this,ChatActivity.class);
			intent.putExtra("userId",contactid);
			startActivity(intent);
		}
	};
	/**
	 * Opens SetName_Activity for this contact. It is attached to setnameRl after each successful
	 * reply.
	 */
	private View.OnClickListener setname =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInformation_Activity.this,SetName_Activity.class);
			intent.putExtra("contactid",contactid);
			startActivity(intent);
		}
	};
	/**
	 * Opens FriendTalk_Activity from the photo row. The contact id goes under the key "isme", and
	 * the name is null before the first successful reply.
	 */
	private View.OnClickListener StartCenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MemberInformation_Activity.this,FriendTalk_Activity.class);
			intent.putExtra("isme",contactid);
			intent.putExtra("name",nickname);
			startActivity(intent);
		}
	};
	/**
	 * Dispatches the dynamic, blacklist and delete actions by the clicked view's id; other ids do
	 * nothing.
	 */
	private View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.dynamic_tv:
					// Passes the two visibility flags that Success stored most recently.
					Intent intent = new Intent(MemberInformation_Activity.this,DynamicSetting_Activity.class);
					intent.putExtra("contactid",contactid);
					intent.putExtra("notseeme",notseeme);
					intent.putExtra("notseehe",notseehe);
					startActivity(intent);
					break;
				case R.id.black_tv:
					// The resource strings are read on the UI thread before the worker starts.
					// Tapping outside does not dismiss the dialog, so it stays up until the worker
					// posts dismiss.
					final ProgressDialog pd1 = new ProgressDialog(MemberInformation_Activity.this);
					String blacklistingText = getResources().getString(R.string.Is_moved_into_blacklist);
					final String blacklistSucceededText = getResources().getString(R.string.Move_into_blacklist_success);
					final String blacklistFailedText = getResources().getString(R.string.Move_into_blacklist_failure);
					pd1.setMessage(blacklistingText);
					pd1.setCanceledOnTouchOutside(false);
					pd1.show();
					// The SDK call blocks, so it runs on a new thread. Dismissing, toasting and
					// finishing are posted back with runOnUiThread, because views may be touched
					// only on the main thread.
					new Thread(new Runnable() {

						public void run() {
							try {
								//移入黑名单
								EMClient.getInstance().contactManager().addUserToBlackList(contactid,false);
								runOnUiThread(new Runnable() {
									public void run() {
										pd1.dismiss();
										Toast.makeText(MemberInformation_Activity.this, blacklistSucceededText, Toast.LENGTH_SHORT).show();
										// On success the screen closes. If a HyphenateException is
										// thrown, the screen stays open and shows a failure toast.
										finish();
									}
								});
							} catch (HyphenateException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									public void run() {
										pd1.dismiss();
										Toast.makeText(MemberInformation_Activity.this, blacklistFailedText, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
					break;
				case R.id.delete_tv:
					final String deletingText = getResources().getString(R.string.deleting);
					final String deleteFailedText = getResources().getString(R.string.Delete_failed);
					final ProgressDialog pd = new ProgressDialog(MemberInformation_Activity.this);
					pd.setMessage(deletingText);
					pd.setCanceledOnTouchOutside(false);
					pd.show();
					new Thread(new Runnable() {
						public void run() {

							try {
								// The server-side delete comes first. If it throws, the local
								// database row and the in-memory list entry are left untouched,
								// and the exception message is appended to the failure toast.
								EMClient.getInstance().contactManager().deleteContact(contactid);
								//从db删除此联系人
								UserDao dao = new UserDao(MemberInformation_Activity.this);
								dao.deleteContact(contactid);
								// Also removes the contact from DemoHelper's in-memory contact
								// list, keyed by contactid.
								DemoHelper.getInstance().getContactList().remove(contactid);
								runOnUiThread(new Runnable() {
									public void run() {
										pd.dismiss();
										finish();
									}
								});

							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										pd.dismiss();
										Toast.makeText(MemberInformation_Activity.this, deleteFailedText + e.getMessage(), Toast.LENGTH_LONG).show();
									}
								});
							}

						}
					}).start();
					break;
				default:
					break;
			}

		}
	};

}
