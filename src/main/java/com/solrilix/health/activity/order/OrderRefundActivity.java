/*
 * Lets the user tick tickets of one order and pick a reason, then submits a refund request. init()
 * inflates one row per ticket into layout_container, in list order. It uses the selectable layout
 * only for status 0 tickets that pass DateUtil.checkEnd24Date and gives only those rows a click
 * toggle. Each row's view tag ("select" or "unselect") and the selectItems list are kept in step
 * by the row toggle, selectAll() and unSelectAll(), and every change recomputes the total price.
 * Submit needs a non-empty reason and at least one ticked ticket before it posts the order id, the
 * joined ticket ids and the reason.
 */
package com.solrilix.health.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.MyOrderList;
import com.solrilix.health.bean.baseinfo.TicketItem;
import com.solrilix.health.bean.baseinfo.result.Result;
import com.solrilix.health.util.DateUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.PopupWindows;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_refund)
public class OrderRefundActivity extends BaseActivity {
	/**
	 * Must be non-null and carry a ticket list; init() iterates that list without checks.
	 */
	@Extra
	MyOrderList myOrderList;
	@Extra
	String sendStatus;
	@ViewById
	LinearLayout layout_container;
	@ViewById
	TextView txt_submit_refund, txt_refund_reason, txt_total_price;
	@SystemService
	LayoutInflater inflater;
	private List<TicketItem> allTicketItem;
	/**
	 * Reason labels for the picker; the picked index selects one label, and that label's text is
	 * sent as the refund reason.
	 */
	private final String displayedTime[] = { "买错了/重复购买", "没时间使用", "不满意/不想要了", "发票问题", "无理由退款" };
	/**
	 * Tickets currently ticked, in the order they were ticked; used to build the request and to
	 * sum the price.
	 */
	private List<TicketItem> selectItems = new ArrayList<TicketItem>();

	@Click({ R.id.txt_select_all, R.id.txt_refund_reason, R.id.txt_submit_refund })
	void click(View v) {
		int id = v.getId();
		if (id == R.id.txt_select_all) {
			// The select-all button's tag tracks its own state; a null tag on the first tap counts
			// as unselected, so the first tap selects all.
			Object o = v.getTag();
			if (o != null) {
				String tag = o.toString();
				// Tag select means everything was selected, so this tap clears every row and
				// switches to the unselected icon.
				if (tag.equals("select")) {
					v.setTag("unselect");
					unSelectAll();
					((TextView) v).setCompoundDrawables(UIUtils.getDrawable(this, R.drawable.dd_xuanze_all_a), null,
							null, null);
				} else {
					v.setTag("select");
					selectAll();
					((TextView) v).setCompoundDrawables(UIUtils.getDrawable(this, R.drawable.dd_xuanze_a), null, null,
							null);
				}
			} else {
				v.setTag("select");
				selectAll();
				((TextView) v).setCompoundDrawables(UIUtils.getDrawable(this, R.drawable.dd_xuanze_a), null, null, null);
			}

		} else if (id == R.id.txt_refund_reason) {
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_popup_order_refund, null);
			final PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
			final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.picker_refund);
			numberPicker.setDisplayedValues(displayedTime);
			// Setting max to length - 1 keeps getValue() a valid index into displayedTime, from 0
			// to 4.
			numberPicker.setMaxValue(displayedTime.length - 1);
			numberPicker.setMinValue(0);

			layout.findViewById(R.id.txt_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
				}
			});

			layout.findViewById(R.id.txt_comfirm).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int currentValue = numberPicker.getValue();
					// The chosen label becomes the reason text that the submit branch checks and
					// sends.
					txt_refund_reason.setText(displayedTime[currentValue]);
					popup.dismiss();
				}
			});
			popup.showPopupBottom();

		} else if (id == R.id.txt_submit_refund) {
			// The reason is read back from the label, so an empty label means no reason was picked
			// yet.
			String currentValue = txt_refund_reason.getText().toString();
			if (TextUtils.isEmpty(currentValue)) {
				showToast("请选择退款原因");
			} else if (selectItems.size() == 0) {
				showToast("请选择退款项目");
			} else {
				// 参数：orderId(订单id) / ticketId（多个以英文逗号隔开）/ reason
				RequestParams params = new RequestParams();
				params.put("orderId", myOrderList.getOrder_id());
				// Ids are joined with a comma after each one, and the trailing comma is then
				// stripped; for ids 12 and 15 the text goes from 12,15, to 12,15.
				StringBuilder ticketId = new StringBuilder();
				for (TicketItem item : selectItems) {
					ticketId.append(item.getTICKET_ID()).append(",");
				}
				if (ticketId.length() > 1) {
					ticketId.deleteCharAt(ticketId.length() - 1);
				}
				params.put("ticketId", ticketId);
				params.put("reason", currentValue);

				HttpClient.post(this, "https://api.orderservice.example/2.0.5/AppService/Service/upRefundOrder", params, new HttpClient.HttpClientHandler(this) {
					@Override
					public void onSuccess(String content) {
						if (!TextUtils.isEmpty(content)) {
							Result result = JsonUtil.jsonObjToJava(content, Result.class);
							if (result != null) {
								int resultCode = result.getResult();
								Toast.makeText(OrderRefundActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
										.show();
								// Only result code 1 reports RESULT_OK to the caller and closes
								// the screen; other codes just show the server message and keep
								// the selection.
								if (resultCode == 1) {
									setResult(RESULT_OK, new Intent(OrderRefundActivity.this,
											OrderStatePayActivity_.class));
									finish();
								}
							}
						}
					}
				});
			}
		}
	}

	@AfterViews
	void init() {
		// Rows are added in the same order as allTicketItem, and selectAll() relies on this to
		// pair child i with ticket i.
		allTicketItem = myOrderList.getTicketList();
		for (final TicketItem item : allTicketItem) {
			View view = null;
			// STATUS is parsed as an integer, so a non-numeric value throws here.
			int status = Integer.parseInt(item.getSTATUS());
			// 可退款的券
			if (status == 0 && DateUtil.checkEnd24Date(item.getEND_DATE())) {
				view = inflater.inflate(R.layout.layout_order_refund_ticket, null);
			} else {
				view = inflater.inflate(R.layout.layout_order_refund_ticket_invalid, null);
			}
			TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
			TextView txt_status = (TextView) view.findViewById(R.id.txt_status);
			txt_no.setText(item.getTICKET_NO());
			if (status == 0) {
				if (DateUtil.checkEnd24Date(item.getEND_DATE())) {
					txt_status.setText("未使用");
					// Only refundable rows get a click listener, so other rows never change their
					// own tag and never enter selectItems.
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A row with no tag has never been tapped, so it is treated as
							// unselected and is selected now.
							Object o = v.getTag();
							if (o != null) {
								String status = o.toString();
								if (status.equals("select")) {
									v.setTag("unselect");
									v.findViewById(R.id.img_select).setBackgroundResource(R.drawable.dd_xuanze_n);
									selectItems.remove(item);
								} else {
									v.setTag("select");
									v.findViewById(R.id.img_select).setBackgroundResource(R.drawable.dd_xuanze_a);
									selectItems.add(item);
								}
							} else {
								v.setTag("select");
								v.findViewById(R.id.img_select).setBackgroundResource(R.drawable.dd_xuanze_a);
								selectItems.add(item);

							}
							// Refreshes the select-all icon and the total after every toggle.
							checkSelect();
						}
					});
				} else {
					txt_status.setText("已过期");
				}
			} else if (status == 1) {
				txt_status.setText("退款中");
			} else if (status == 2) {
				txt_status.setText("拒绝退款");
			} else if (status == -1) {
				txt_status.setText("退款成功");
			} else if (status == 8) {
				txt_status.setText("已使用");
			}

			layout_container.addView(view);

		}

	}

	private void checkSelect() {
		// The count covers every row, including rows that can never be selected, so the
		// full-selection icon shows only when every row carries the select tag.
		int count = layout_container.getChildCount();
		int selectCount = 0;
		for (int i = 0; i < count; i++) {
			View child = layout_container.getChildAt(i);
			Object o = child.getTag();
			if (o != null) {
				String status = o.toString();
				if (status.equals("select")) {
					selectCount++;
				}
			}
		}
		if (selectCount != count) {
			((TextView) findViewById(R.id.txt_select_all)).setCompoundDrawables(
					UIUtils.getDrawable(this, R.drawable.dd_xuanze_all_a), null, null, null);
		} else {
			((TextView) findViewById(R.id.txt_select_all)).setCompoundDrawables(
					UIUtils.getDrawable(this, R.drawable.dd_xuanze_a), null, null, null);
		}
		float total_price = 0;
		for (TicketItem i : selectItems) {
			// Prices are parsed from strings and summed as floats; tickets priced 19.9 and 30 give
			// 49.9, which the #0.00 pattern shows as ￥ 49.90.
			total_price += Float.parseFloat(i.getSERVICE_PRICE());
		}
		txt_total_price.setText("￥ " + new DecimalFormat("#0.00").format(total_price));
	}

	private void unSelectAll() {
		int count = layout_container.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = layout_container.getChildAt(i);
			child.setTag("unselect");
			child.findViewById(R.id.img_select).setBackgroundResource(R.drawable.dd_xuanze_n);
		}
		// With the list cleared the loop below adds nothing, so the total always shows ￥ 0.00.
		selectItems.clear();
		float total_price = 0;
		for (TicketItem i : selectItems) {
			total_price += Float.parseFloat(i.getSERVICE_PRICE());
		}
		txt_total_price.setText("￥ " + new DecimalFormat("#0.00").format(total_price));

	}

	private void selectAll() {
		int count = layout_container.getChildCount();
		// Clearing first stops already ticked tickets from being added a second time.
		selectItems.clear();
		for (int i = 0; i < count; i++) {
			View child = layout_container.getChildAt(i);
			// Relies on child i being the row that init() built for ticket i.
			TicketItem ticketItem = allTicketItem.get(i);
			int status = Integer.parseInt(ticketItem.getSTATUS());
			// Rows that fail this test keep their current tag and icon.
			if (status == 0 && DateUtil.checkEnd24Date(ticketItem.getEND_DATE())) {
				child.setTag("select");
				child.findViewById(R.id.img_select).setBackgroundResource(R.drawable.dd_xuanze_a);
				selectItems.add(ticketItem);
			}
		}
		float total_price = 0;
		for (TicketItem i : selectItems) {
			total_price += Float.parseFloat(i.getSERVICE_PRICE());
		}
		txt_total_price.setText("￥ " + new DecimalFormat("#0.00").format(total_price));
	}
}
