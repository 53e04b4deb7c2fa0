/*
 * Marketing home tab that shows a set of entry tiles and opens a screen for each: precise push,
 * coupons, customer chat, messages, score exchange and one-grab. initView looks up the tiles and
 * their icon-font labels in the inflated layout. initValue then applies the icon typeface and
 * makes this fragment the click listener for every tile, so it relies on initView having run
 * first. onClick dispatches by view id. For the chat tile it checks the chat login state first,
 * and when not logged in it goes through loginHx, which opens the chat screen only after a
 * successful login.
 */
package com.calbero.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.valtavan.seller.DemoHelper;
import com.calbero.activity.MessageMoelActivity;
import com.calbero.activity.OneGrabActivity;
import com.calbero.activity.PrecisePushActivity;
import com.calbero.activity.ScoreExchangeActivity;
import com.calbero.activity.ScouponActivity;
import com.calbero.base.BaseHomeFragment;
import com.calbero.constant.SellerConstant;
import com.calbero.hx.ui.MainActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.SharedData;
import com.evtalia.android.seller.R;

public class MarketFragment extends BaseHomeFragment implements
		View.OnClickListener {
	private View tuisong;// 推送
	private View youhui;// 优惠
	private View chat;// 聊天
	private View xiaoxi;// 消息

	/**
	 * Labels drawn with the icon typeface from MYTypeface. The first four are looked up under the
	 * imageView2 to imageView5 ids in initView.
	 */
	private TextView font_push, font_coupon, font_chat, font_message, font_score_exchange, font_one_grab;
	private RelativeLayout rlayout_score_exchange, rlayout_one_grab;

	@Override
	public int getLayoutResID() {
		return R.layout.fragment_marketing_layout;
	}

	@Override
	public void initValue() {
		// getActivity supplies the context for MYTypeface, so the fragment must be attached when
		// this runs.
		font_push.setTypeface(MYTypeface.myTypeface(getActivity()));
		font_coupon.setTypeface(MYTypeface.myTypeface(getActivity()));
		font_chat.setTypeface(MYTypeface.myTypeface(getActivity()));
		font_message.setTypeface(MYTypeface.myTypeface(getActivity()));
		font_score_exchange.setTypeface(MYTypeface.myTypeface(getActivity()));
		font_one_grab.setTypeface(MYTypeface.myTypeface(getActivity()));

		// All six views share one listener, and onClick tells them apart by view id, so each id
		// here must match a branch there.
		tuisong.setOnClickListener(this);
		youhui.setOnClickListener(this);
		chat.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);

		rlayout_score_exchange.setOnClickListener(this);
		rlayout_one_grab.setOnClickListener(this);

	}

	@Override
	public void initView() {
		tuisong = mView.findViewById(R.id.tuisong);
		youhui = mView.findViewById(R.id.youhui);
		chat = mView.findViewById(R.id.chat);
		xiaoxi = mView.findViewById(R.id.xiaoxi);

		font_push = (TextView) mView.findViewById(R.id.imageView2);
		font_coupon = (TextView) mView.findViewById(R.id.imageView3);
		font_chat = (TextView) mView.findViewById(R.id.imageView4);
		font_message = (TextView) mView.findViewById(R.id.imageView5);

		rlayout_score_exchange = (RelativeLayout) mView.findViewById(R.id.rlayout_score_exchange);
		rlayout_one_grab = (RelativeLayout) mView.findViewById(R.id.rlayout_one_grab);
		font_score_exchange = (TextView) mView.findViewById(R.id.font_score_exchange);
		font_one_grab = (TextView) mView.findViewById(R.id.font_one_grab);

	}

	@Override
	public void onClick(View v) {

		// A click on a view whose id matches none of the branches below does nothing.
		int id = v.getId();
		if (id == R.id.tuisong) {
			// 精准推送
			Intent tuisong = new Intent(getActivity(), PrecisePushActivity.class);
			getActivity().startActivity(tuisong);

		} else if (id == R.id.youhui) {
			// 优惠券
			Intent youhui = new Intent(getActivity(), ScouponActivity.class);
			getActivity().startActivity(youhui);

		} else if (id == R.id.chat) {
			// 客户聊天
			if (DemoHelper.getInstance().isLoggedIn()) {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				startActivity(new Intent(getActivity(), MainActivity.class));
			} else {
				loginHx();
			}

		} else if (id == R.id.xiaoxi) {
			// 消息
			Intent messager = new Intent(getActivity(), MessageMoelActivity.class);
			getActivity().startActivity(messager);

		} else if (id == R.id.rlayout_score_exchange) {
			getActivity().startActivity(new Intent(getActivity(), ScoreExchangeActivity.class));

		} else if (id == R.id.rlayout_one_grab) {
			getActivity().startActivity(new Intent(getActivity(), OneGrabActivity.class));
		}

	}

	/**
	 * Logs in with the stored chat user name and the stored login password. Nothing happens when that name is missing or empty.
	 * On error nothing is shown and the chat screen stays closed.
	 */
	private void loginHx() {
		// Both the chat user name and the password are read from SharedData, under HX_NAME and
		// PASSWORD.
		final String currentUsername = (String) SharedData.getInstance(getActivity()).getData(SellerConstant.HX_NAME);
		if (currentUsername != null && !currentUsername.equals("")) {

			// The callback fires later, off this click, so any fragment state it touches may have
			// changed by then.
			EMChatManager.getInstance().login(currentUsername, (String) SharedData.getInstance(getActivity()).getData(SellerConstant.PASSWORD), new EMCallBack() {
				@Override
				public void onSuccess() {
					
					// Records the user and registers the group and contact listeners before
					// loading groups and conversations, then follows the same loading order as the
					// logged-in branch of onClick.
					DemoHelper.getInstance().setCurrentUserName(currentUsername);
					DemoHelper.getInstance().registerGroupAndContactListener();
					// 加载所有群组和会话到内存
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					if (isAdded()) { // 登录返回前可能已离开本页
						startActivity(new Intent(getActivity(), MainActivity.class));
					}
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}
}
