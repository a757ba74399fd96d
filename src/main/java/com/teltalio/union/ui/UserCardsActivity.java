/*
 * Lists the member's cards, reloaded from the server on every resume. getData fetches a JSON array
 * and parses it into memberCards, and putData flattens them into datas: prepayment cards, a 线
 * divider when bank cards follow, the bank cards, and a closing 没有更多 row. Adapter draws the three
 * kinds of entry in datas with separate layouts, and a tap on a card row opens the fast-pay screen
 * for that card.
 */
package com.teltalio.union.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalio.union.application.UnionApplication;
import com.teltalio.union.enity.MemberCard;
import com.teltalio.union.http.ApiListener;
import com.teltalio.union.http.ApiResponse;
import com.teltalio.union.zyht.R;
import com.teltalio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 我的会员卡
 */
public class UserCardsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mBankCardsList;

	/**
	 * Mixed rows read by Adapter: MemberCard objects plus the marker strings 线 and 没有更多.
	 */
	private List<Object> datas = new ArrayList<Object>();

	private Adapter mAdapter = null;

	/**
	 * Cards from the last non-empty response; putData replaces the list with its sorted form.
	 */
	private List<MemberCard> memberCards = null;

	private boolean showDel = false;

	private LayoutInflater inflater = null;

	@Override
	protected int getLayoutId() {
		return R.layout.usercards;
	}

	/**
	 * The right title button, given an add icon in initView, opens AddBankActivity.
	 */
	@Override
	protected void doRight() {
		startActivity(new Intent(this, AddBankActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so coming back from adding a card shows the current list.
		getData();
	}

	@Override
	protected void initView() {
		setTitle("我的会员卡");
		setRight(R.drawable.mymember_add);
		mBankCardsList = (ListView) findViewById(R.id.bankcards_list);
		mAdapter = new Adapter();
		mBankCardsList.setAdapter(mAdapter);
		mBankCardsList.setOnItemClickListener(this);
	}

	private void getData() {
		getApi().getCards(UnionApplication.getMemberID(),
				UnionApplication.getBusinessAreaAccountID(),UnionApplication.getBusinessAreaID(),
				new ApiListener() {

					@Override
					public void onStart() {
						showProgress("正在更新数据...");
					}

					@Override
					public void onError(Object o) {
						cancelProgress();
						if (o != null)
							showToastMessage(o.toString());
					}

					@Override
					public void onCompelete(Object o) {
						cancelProgress();
						ApiResponse mResponse = (ApiResponse) o;
						// A flag of 0 means failure and only shows the message; the list keeps its
						// rows.
						if (mResponse.flag == 0) {
							showToastMessage(mResponse.errorMessage);
						} else {
							JSONArray jsonArray = (JSONArray) mResponse.data;
							if (null != jsonArray && jsonArray.length() > 0) {
								if (memberCards != null) {
									memberCards.clear();
								}
								memberCards = MemberCard
										.onParseResponse(jsonArray);
								putData();
							} else {
								// An empty or missing array leaves only the 没有更多 row.
								if (datas != null) {
									datas.clear();
								}
								datas.add("没有更多");
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * Sorts the cards, then builds rows. Two prepayment cards and one bank card give P, P, 线, B,
	 * 没有更多; with no prepayment cards datas is still empty at the divider check, so one bank card
	 * gives just B, 没有更多.
	 */
	private void putData() {

		if (datas == null) {
			datas = new ArrayList<Object>();
		} else {
			datas.clear();
		}

		if (memberCards != null && memberCards.size() > 0) {
			memberCards = MemberCard.sortIsAuthList(memberCards);
			List<MemberCard> prepaymentCards = MemberCard.getList(memberCards,
					MemberCard.CardType.PrepaymentCard);
			if (prepaymentCards != null && prepaymentCards.size() > 0)
				datas.addAll(prepaymentCards);

			List<MemberCard> bankCards = MemberCard.getList(memberCards,
					MemberCard.CardType.BankCard);

			if (datas.size() > 0 && bankCards != null && bankCards.size() > 0) {
				datas.add("线");
			}
			if (bankCards != null && bankCards.size() > 0)
				datas.addAll(bankCards);
		}

		datas.add("没有更多");

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		switch (id) {
		case R.id.bankcards_add:
			showDel = false;
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only card rows carry a MemberViewHolder tag, so divider and footer taps are ignored; no
		// header is added to this list, so position indexes datas directly.
		Object tag = view.getTag();
		if (tag instanceof MemberViewHolder) {
			MemberCard memberCard = (MemberCard) datas.get(position);
			BanKCardFastPayActivity.launch(this, memberCard);
		}
	}

	class MemberViewHolder {
		TextView bankcard_num;
		TextView bankcard_type;
		ImageView card_status;
		ImageView bankcard_logo;
	}

	private class Adapter extends BaseAdapter {

		/**
		 * Holder of the row being bound; it is taken again from the view's tag for each card row,
		 * so it keeps no state between calls.
		 */
		private MemberViewHolder memberViewHolder = null;

		@Override
		public int getItemViewType(int position) {
			// Compares each item's text: 线 gives 1, 没有更多 gives 2, and anything else, meaning the
			// cards, gives 0. getViewTypeCount must stay 3 to match.
			Object o = getItem(position);
			int type = 0;

			if ("线".equals(o.toString())) {
				type = 1;
			} else if ("没有更多".equals(o.toString())) {
				type = 2;
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are inflated only when none is recycled; the list passes back a view of the
			// same type, so a card row's holder can be read from its tag.
			View view = convertView;

			int type = getItemViewType(position);

			if (view == null) {
				switch (type) {
				case 0:
					view = LayoutInflater.from(UserCardsActivity.this).inflate(
							R.layout.bankcards_item, null);
					memberViewHolder = new MemberViewHolder();
					memberViewHolder.bankcard_num = (TextView) view
							.findViewById(R.id.bankcard_num);
					memberViewHolder.bankcard_type = (TextView) view
							.findViewById(R.id.bankcard_type);
					memberViewHolder.card_status = (ImageView) view
							.findViewById(R.id.card_status);
					memberViewHolder.bankcard_logo = (ImageView) view
							.findViewById(R.id.bankcard_logo);
					view.setTag(memberViewHolder);
					break;
				case 1:
					view = LayoutInflater.from(UserCardsActivity.this).inflate(
							R.layout.line_grey, null);
					break;
				case 2:
					view = LayoutInflater.from(UserCardsActivity.this).inflate(
							R.layout.usercard_none_more, null);
				default:
					break;
				}
			}

			switch (type) {
			case 0: {
				memberViewHolder = (MemberViewHolder) view
						.getTag();
				MemberCard memberCard = (MemberCard) getItem(position);

				memberViewHolder.bankcard_type
						.setText(memberCard.getBankName());

				// Bank cards get the blue logo and other card types the VIP logo.
				int logResource = R.drawable.bankcard_vip_logo;
				if (memberCard.getCardType() == MemberCard.CardType.BankCard
						.ordinal()) {
					logResource = R.drawable.bankcard_blue;
				}
				memberViewHolder.bankcard_logo
						.setImageDrawable(getResources().getDrawable(
								logResource));

				// isAuth -1 hides the status icon, 0 shows it grey, and any other value shows blue
				// for a bank card or orange otherwise.
				switch (memberCard.getIsAuth()) {
				case -1:
					memberViewHolder.card_status.setVisibility(View.GONE);
					break;
				case 0:
					memberViewHolder.card_status.setVisibility(View.VISIBLE);
					memberViewHolder.card_status.setImageDrawable(getResources()
							.getDrawable(R.drawable.fast_pay_gray));
					break;
				default:
					memberViewHolder.card_status.setVisibility(View.VISIBLE);
					if (memberCard.getCardType() == MemberCard.CardType.BankCard
							.ordinal())
						memberViewHolder.card_status
								.setImageDrawable(getResources().getDrawable(
										R.drawable.fast_pay_blue));
					else
						memberViewHolder.card_status
								.setImageDrawable(getResources().getDrawable(
										R.drawable.fast_pay_orange));
					break;
				}

				String bankNum = StringUtil.formatBankCardNumber4End(memberCard
						.getBankNum());
				memberViewHolder.bankcard_num.setText(bankNum);
				break;
			}
			}

			return view;
		}
	}
}
