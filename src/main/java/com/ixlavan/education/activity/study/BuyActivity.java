/*
 * Runs the purchase screen for the item named by the "id" and "type" intent extras. getData fills
 * a list header with title, prices and cover, a footer with the balance, and the rows with share
 * options. A pay button sends the price through WeChat, Alipay or account balance, chosen by three
 * checkboxes kept mutually exclusive. After a share, a ShareEB event reports it to the server and
 * reloads the data. EventBus is registered in onCreate and unregistered in onDestroy, so both
 * onEventMainThread handlers only fire while the screen exists.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BuyAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.ShareEB;
import com.ixlavan.education.pay.PayUtil;
import com.ixlavan.education.utils.BaseUiListener;
import com.ixlavan.education.utils.ShareUtil;
import com.tencent.connect.common.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyActivity extends EducationBaseActivity {
	ListView listV;
	private IWXAPI api;
	/**
	 * Sale price from the last getData response; it stays 0.0 until that load succeeds, and each
	 * payment request sends it as the amount.
	 */
	double price;
	View BottomV, weixinV, zhifubaoV, headV, yue_layoutV;
	CheckBox weixinC, zhifubaoC, yueC;
	/**
	 * currentType holds the "type" of the last tapped share row, so the ShareEB handler can report
	 * which channel was used.
	 */
	String id, share_content, share_pic, share_url, sharetitle, currentType;
	Map<String, Object> shareMap;
	BuyAdapter adapter;
	TextView oldPriceT;
	/**
	 * Set by getData when the returned balance covers the price; the pay button refuses balance
	 * payment while it is false.
	 */
	boolean canyue = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		EventBus.getDefault().register(this);
		// The same app id is passed to registerApp and later put into PayReq.appId; the three must
		// agree for WeChat to accept the request.
		api = WXAPIFactory.createWXAPI(self, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void initView() {
		setTitle("购买");
		id = getIntent().getStringExtra("id");
		listV = (ListView) findViewById(R.id.listview);
		LayoutInflater mLayoutInflater = LayoutInflater.from(self);
		headV = mLayoutInflater.inflate(R.layout.head_buy, null);
		oldPriceT = (TextView) headV.findViewById(R.id.old_price);
		BottomV = mLayoutInflater.inflate(R.layout.bottom_buy, null);
		listV.addHeaderView(headV);
		listV.addFooterView(BottomV);
		adapter = new BuyAdapter(self);
		listV.setAdapter(adapter);
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so it is skipped; other positions subtract the
				// header count to index the adapter, e.g. position 2 reads adapter item 1.
				if (position != 0) {
					String type = MapUtil.getString(
							adapter.getItem(position - listV.getHeaderViewsCount()),
							"type");
					currentType = type;
					// Only the four types "qq", "qqzone", "wx" and "wxzone" start a share; the
					// flag 0 or 1 picks the WeChat target. Any other type still overwrites
					// currentType.
					if (type.equals("qq")) {
						ShareUtil.QQShare(self, shareMap);
					} else if (type.equals("qqzone")) {
						ShareUtil.QQZOneShare(self, shareMap);
					} else if (type.equals("wx")) {
						ShareUtil.wechatShare(0, self, shareMap);
					} else if (type.equals("wxzone")) {
						ShareUtil.wechatShare(1, self, shareMap);
					}
				}
			}
		});
		// initPayCheck must run before the pay listener is used, because that listener reads the
		// three checkbox fields it assigns.
		initPayCheck();
		getData();
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in the order WeChat, Alipay, balance; the exclusivity listeners leave
				// at most one checked, and with none checked a prompt is shown.
				if (weixinC.isChecked()) {
					payweixin();
				} else if (zhifubaoC.isChecked()) {
					payzhifubao();
				} else if (yueC.isChecked()) {
					if (canyue) {
						payYue();
					} else {
						showToast("余额不足");
					}

				} else {
					showToast("请选择支付方式");
				}
			}
		});
	}

	/**
	 * Finds the three payment rows and checkboxes in the footer. It wires them so checking one box
	 * unchecks the other two. The unchecked boxes' listeners then see isChecked false and do
	 * nothing, so there is no loop. Tapping a whole row does the same as tapping its box.
	 */
	private void initPayCheck() {
		zhifubaoV = BottomV.findViewById(R.id.zhifubao_layout);
		weixinV = BottomV.findViewById(R.id.weixin_layout);
		yue_layoutV = BottomV.findViewById(R.id.yue_layout);
		zhifubaoC = (CheckBox) BottomV.findViewById(R.id.check_zhifubao);
		zhifubaoC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only reacts to checking; unchecking this box by hand can leave no method
				// selected.
				if (isChecked) {
					weixinC.setChecked(!isChecked);
					yueC.setChecked(!isChecked);

				}
			}
		});
		weixinC = (CheckBox) BottomV.findViewById(R.id.check_weixin);
		weixinC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					zhifubaoC.setChecked(!isChecked);
					yueC.setChecked(!isChecked);

				}
			}
		});
		yueC = (CheckBox) BottomV.findViewById(R.id.check_yue);
		yueC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					zhifubaoC.setChecked(!isChecked);
					weixinC.setChecked(!isChecked);

				}
			}
		});
		zhifubaoV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zhifubaoC.setChecked(true);
				weixinC.setChecked(false);
				yueC.setChecked(false);

			}
		});
		weixinV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				weixinC.setChecked(true);
				zhifubaoC.setChecked(false);
				yueC.setChecked(false);
			}
		});
		yue_layoutV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yueC.setChecked(true);
				zhifubaoC.setChecked(false);
				weixinC.setChecked(false);
			}
		});

	}

	// 支付完成
	public void onEventMainThread(PayEB pay) {
		finish();
	}

	/**
	 * Loads purchase info for this id and type and refreshes every view from the "data" map. It
	 * also recomputes price and canyue and replaces the share rows. It is called again after each
	 * successful share callback, so values from the server, such as price or balance, update in
	 * place.
	 */
	private void getData() {
		GetRequest request = new GetRequest(API.buyinfo);
		request.params("id", id);
		request.params("type", getIntent().getStringExtra("type"));
		request.execute(new BeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				if (response.isSuccess()) {
					Map<String, Object> bookmap = MapUtil.getMap(response.data,
							"data");
					ViewUtil.bindView(headV.findViewById(R.id.title),
							MapUtil.getString(bookmap, "title"));
					ViewUtil.bindView(headV.findViewById(R.id.des), Html.fromHtml(MapUtil.getString(bookmap, "stitle")));
					ViewUtil.bindView(oldPriceT,
							"￥" + MapUtil.getString(bookmap, "oldprice"));
					ViewUtil.bindView(
							BottomV.findViewById(R.id.yue_des),
							"使用余额支付(余额:￥" + MapUtil.getString(bookmap, "money")
									+ ")");
					// Adds the strike-through paint flag so the old price is drawn crossed out.
					oldPriceT.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					ViewUtil.bindView(headV.findViewById(R.id.price),
							"￥" + MapUtil.getString(bookmap, "price"));
					price = MapUtil.getDouble(bookmap, "price");
					Double money = MapUtil.getDouble(bookmap, "money");
					// Balance is enough when it is at least the price, e.g. money 30.0 and price
					// 29.9 sets canyue true; money 29.0 sets it false.
					if (money >= price) {
						canyue = true;
					} else {
						canyue = false;
					}
					ViewUtil.bindNetImage(
							(ImageView) headV.findViewById(R.id.pic),
							MapUtil.getString(bookmap, "pic"), "bookbg");
					// The share map is stored whole for ShareUtil; its title, des, img and url
					// entries are also copied into fields.
					shareMap = MapUtil.getMap(bookmap, "share");
					sharetitle = MapUtil.getString(shareMap, "title");
					share_content = MapUtil.getString(shareMap, "des");
					share_pic = MapUtil.getString(shareMap, "img");
					share_url = MapUtil.getString(shareMap, "url");
					List<Map<String, Object>> sharepaylist = MapUtil
							.getMapList(bookmap, "sharepay");
					adapter.setData(sharepaylist);

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	// 分享完回调返回
	public void onEventMainThread(ShareEB share) {
		callback(currentType);
	}

	/**
	 * Tells the server which share channel was used for this content, then reloads on success. If
	 * no row was tapped first, type is null.
	 */
	private void callback(String type) {
		PostRequest request = new PostRequest(API.sharecallback);
		request.params("itemtype", type);
		request.params("type", getIntent().getStringExtra("type"));
		request.params("contentid", id);
		request.execute(new BeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				if (response.isSuccess()) {
					getData();
				}
			}
		});

	}

	// 微信支付
	public void payweixin() {
		GetRequest rq = new GetRequest(API.pay_weixin);
		// The double is turned into text by string concatenation, e.g. 29.9 becomes "29.9" and
		// 30.0 becomes "30.0".
		rq.params("amount", price + "");
		// All three payment methods call API.pay_weixin; paysource tells them apart: 1 WeChat, 2
		// Alipay, 3 balance.
		rq.params("paysource", "1");
		rq.params("contentid", id);
		rq.params("type", getIntent().getStringExtra("type"));
		rq.execute(new BeanCallBack<Map<String, Object>>(self) {
			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				if (response.isSuccess()) {
					// The install check comes after the server reply, so an order may already
					// exist on the server when the user is told to install WeChat.
					if (!isWXAppInstalledAndSupported()) {
						showToast("请安装微信!");
					} else {
						// Each signed PayReq field is copied from the JSON reply; if any key is
						// missing, getString throws, the stack trace is printed and no request is
						// sent.
						JSONObject json = response.jSON();
						PayReq req = new PayReq();
						try {
							req.appId = "YOUR_WECHAT_APP_ID";
							req.nonceStr = json.getString("noncestr");
							req.packageValue = json.getString("packageValue");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.timeStamp = json.getString("timeStamp");
							req.sign = json.getString("sign");
							// The payment result arrives outside this method; the screen closes
							// only when a PayEB is posted.
							api.sendReq(req);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	// 余额支付
	public void payYue() {
		GetRequest rq = new GetRequest(API.pay_weixin);
		rq.params("amount", price + "");
		rq.params("paysource", "3");
		rq.params("contentid", id);
		rq.params("type", getIntent().getStringExtra("type"));
		rq.execute(new BeanCallBack<Map<String, Object>>(self) {
			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				// Balance payment finishes on the server, so success shows a toast, closes the
				// screen and posts PayEB to notify other subscribers.
				if (response.isSuccess()) {
					showToast("支付成功!");
					finish();
					EventBus.getDefault().post(
							new PayEB());
				}
			}
		});
	}

	// 支付宝支付
	public void payzhifubao() {
		GetRequest rq = new GetRequest(API.pay_weixin);
		rq.params("amount", price + "");
		rq.params("paysource", "2");
		rq.params("contentid", id);
		rq.params("type", getIntent().getStringExtra("type"));
		rq.execute(new BeanCallBack<Map<String, Object>>(self) {
			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response,
					Call call) {
				if (response.isSuccess()) {
					// The whole response map goes to PayUtil, which runs the Alipay step with the
					// given subject text.
					Map<String, Object> json = response.data;
					new PayUtil(json, self).pay("示例学堂购买");
				}
			}
		});
	}

	// qq分享回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards QQ share results to the Tencent SDK, tagged "qq" for a QQ share and "zone"
		// for a Qzone share. Other request codes are ignored.
		if (requestCode == Constants.REQUEST_QQ_SHARE)
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new BaseUiListener(self, "qq"));
		if (requestCode == Constants.REQUEST_QZONE_SHARE)
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new BaseUiListener(self, "zone"));

	}

	private boolean isWXAppInstalledAndSupported() {
		// Both checks must pass: WeChat installed and supporting the API.
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}
}
