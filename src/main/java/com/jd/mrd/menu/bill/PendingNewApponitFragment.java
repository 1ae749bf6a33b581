/*
 * Shows a paged list of bills waiting for an appointment and turns each row's buttons into server
 * requests and follow-up screens. Requests go through BillRequestControl with this fragment as
 * listener, and every reply comes back to onSuccessCallBack, onFailureCallBack or onError, which
 * branch on the suffix of the action name. The reserve, confirm, change and cancel buttons first
 * ask how many bills share the order: with one bill the flow continues here, with more than one
 * the batch screen opens. The callbacks read selectedBill, billNo, billType, orderId, verifyAction
 * and multiBill, which the click handlers set before sending, so these fields hold the values from
 * the latest click.
 */
package com.jd.mrd.menu.bill;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BatchReserveActivity;
import com.jd.mrd.menu.bill.activity.NewCancelServiceActivity;
import com.jd.mrd.menu.bill.activity.NewChangeReserveActivity;
import com.jd.mrd.menu.bill.activity.PendingAppointActivity;
import com.jd.mrd.menu.bill.activity.SingleReservationActivity;
import com.jd.mrd.menu.bill.adapter.BillNewListAdapter;
import com.jd.mrd.menu.bill.bean.BillHandleInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.bean.CallResponseDto;
import com.jd.mrd.menu.bill.bean.RequiredParamConfigDto;
import com.jd.mrd.menu.bill.bean.VerifyResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.OrderRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.bill.view.ConfirmDialog2;
import com.jd.mrd.menu.utils.AfterSalesGuard;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles row clicks from BillNewListAdapter in two ways: the generic item click opens the detail
 * screen, and the per-button operation callbacks start the order lookups.
 */
public class PendingNewApponitFragment extends BaseFragment implements
        BaseRecyclerAdapter.OnItemClickListener, BillNewListAdapter.OnBillOperationListener {
    /**
     * Inflated only once and kept, so the list and its scroll position survive when the view is
     * created again.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BillNewListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * One-based page index of the last page requested. Load-more raises it before the request, and
     * a failed load lowers it again.
     */
    private int pageNo = 1;
    /**
     * Gates the scroll listener. It is cleared before every request so that scroll events arriving
     * while a page is in flight cannot ask for the same page twice.
     */
    private boolean canLoadMore = true;
    /**
     * Server timestamp taken from the last list response. It is public, so code outside this class
     * can read it.
     */
    public long lastRequestTime = 0;
    /**
     * Tip shown in the confirm dialog. The confirm path resets it, and it is only overwritten when
     * the config reply carries a non-empty tip.
     */
    private String installTip = "";

    /**
     * The callback is run instead of reloading this list when an operation touched several bills
     * of one order (multiBill).
     */
    public void setRefreshCallback(RefreshCallback refreshCallback) {
    	this.refreshCallback = refreshCallback;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // On a later onCreateView the cached view may still be attached to its old parent. An
        // Android view can have only one parent, so it is detached before being returned for
        // reattachment.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_bill_common, container, false);
            initView(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 初始化视图相关功能
     */
    public void initView(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManagerWrap(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BillNewListAdapter(getActivity());
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        // View mode 0 is passed to the adapter as is; the adapter decides what it means.
        adapter.setViewMode(0);
        recyclerView.setAdapter(adapter);
    }

    public void initData(Bundle savedInstanceState) {
        reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the rows, resets to page 1 and blocks load-more until the first page replies. The
     * success handler then sets canLoadMore from the page size.
     */
    public void reloadList() {
        if (null != adapter) {
            adapter.clearData();
        }
        pageNo = 1;
        canLoadMore = false;
        loadReservationList();
    }

    /**
     * 加载监听功能
     */
    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Example: if page 2 is showing and canLoadMore is true, the flag is cleared,
                // pageNo becomes 3 and page 3 is requested. If that request fails, pageNo drops
                // back to 2 and the next scroll asks for page 3 again.
                if (adapter != null && canLoadMore) {
                    canLoadMore = false;
                    pageNo++;
                    loadReservationList();
                }
            }
        });

    }

    /**
     * 请求预约数据
     */
    private void loadReservationList() {

        // The reply arrives in onSuccessCallBack under an action ending in
        // getReservationListExtend. Whether it replaces or extends the list depends on pageNo at
        // that moment.
        BillRequestControl.getReservationListExtend(pageNo, activity, this);

    }

    /**
     * 批量确认预约
     */
    private void batchConfirmReserve(String billNo, Integer billType) {
        BillRequestDto billRequestDto = new BillRequestDto();
        billRequestDto.setBillNo(billNo);
        billRequestDto.setBillType(billType);
        List<BillRequestDto> list = new ArrayList<>();
        list.add(billRequestDto);
        BillRequestControl.batchConfirmReserve(list, activity, this);
    }

    private final int typeFirst = 1;
    private final int typeSecond = 2;

    /**
     * Starts as an empty object and is replaced on every row button click. Response handlers read
     * it later to decide which operation to continue.
     */
    private BillInfoResponseDto selectedBill = new BillInfoResponseDto();
    /**
     * Time of the last accepted item click, used by onItemClick to ignore repeated taps.
     */
    private long lastClickTime = 0;
    
    @Override
    public void onReservationClick(View v, int position) {
    	// After-sales flags 1 and 2 need an extra confirmation through AfterSalesGuard; the order
    	// lookup is sent only from its onConfirm. PendingNewApponitFragment.this is needed inside
    	// the anonymous callback so the reply comes back to this fragment.
    	selectedBill = (BillInfoResponseDto) adapter.getItem(position);
    	if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
    		AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
				
				@Override
				public void onConfirm() {
					// The operation type stored on selectedBill is how the getBillListByOrder
					// reply knows which flow to continue once the bill count is known.
					selectedBill.setOperationType("RESERVE");
			        BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
			        dto.setBillNo(selectedBill.getBillNo());
			        dto.setBillType(selectedBill.getBillType());
			        dto.setButton(selectedBill.getOperationType());
			        dto.setOrderId(selectedBill.getOrderId());

			        BillRequestControl.getBillListByOrder(dto, activity, PendingNewApponitFragment.this);
				}
			});
    	} else {
            selectedBill.setOperationType("RESERVE");
            BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
            dto.setBillNo(selectedBill.getBillNo());
            dto.setBillType(selectedBill.getBillType());
            dto.setButton(selectedBill.getOperationType());
            dto.setOrderId(selectedBill.getOrderId());

            BillRequestControl.getBillListByOrder(dto, activity, this);
    	}

    }

    @Override
    public void onConfirmClick(View v, int position) {
        // Same guard and lookup as the reserve button, tagged CONFIRM_RESERVE. A single-bill reply
        // then goes through verifyOrder or the required-param config before the confirm dialog
        // appears.
        selectedBill = (BillInfoResponseDto) adapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
    		AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
				
				@Override
				public void onConfirm() {
					selectedBill.setOperationType("CONFIRM_RESERVE");
			        BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
			        dto.setBillNo(selectedBill.getBillNo());
			        dto.setBillType(selectedBill.getBillType());
			        dto.setButton(selectedBill.getOperationType());
			        dto.setOrderId(selectedBill.getOrderId());

			        BillRequestControl.getBillListByOrder(dto, activity, PendingNewApponitFragment.this);
				}
			});
    	} else {
            selectedBill.setOperationType("CONFIRM_RESERVE");
            BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
            dto.setBillNo(selectedBill.getBillNo());
            dto.setBillType(selectedBill.getBillType());
            dto.setButton(selectedBill.getOperationType());
            dto.setOrderId(selectedBill.getOrderId());

            BillRequestControl.getBillListByOrder(dto, activity, this);
    	}
    }

	/**
	 * orderId and billType are filled by the single-bill branches before verifyOrder,
	 * openChangeReserveActivity or fetchRequiredParamConfig read them.
	 */
	private String orderId;
	private int billType;

	/**
	 * Its reply, under verifyOrder, decides whether multiBill is set and which step verifyAction
	 * runs next.
	 */
	private void verifyOrder() {
		OrderRequestDto orderRequestDto = new OrderRequestDto(orderId, billType);
		BillRequestControl.verifyOrder(orderRequestDto, getActivity(), this);
	}

	/**
	 * Success and failure both end in showConfirmDialog. A failed config fetch still lets the user
	 * confirm, only without a fresh tip.
	 */
	private void fetchRequiredParamConfig() {
		BillRequestDto billRequestDto = new BillRequestDto();
		billRequestDto.setBillNo(billNo);
		billRequestDto.setBillType(billType);
		BillRequestControl.getRequiredParamConfig(billRequestDto, getActivity(), this);
	}

	/**
	 * Only the value -2 of which sends the confirmation; -1 only dismisses. Both numbers match the
	 * DialogInterface BUTTON_NEGATIVE and BUTTON_POSITIVE constants.
	 */
	private void showConfirmDialog(final String billNo, final int billType, String content) {
		ConfirmDialog2 dialog2 = new ConfirmDialog2(getActivity(), "是否预约当前上门时间服务", "取消", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (-1 == which) dialog.dismiss();
				else if (-2 == which) {
					batchConfirmReserve(billNo, billType);
				}
			}
		});
		dialog2.show();
		// The content is set after show(), and only when a tip exists.
		if (!TextUtils.isEmpty(content)) dialog2.setContentText(content);
	}
	
    @Override
    public void onChangeClick(View v, int position) {
        // Same guard and lookup as the other buttons, tagged CHANGE_RESERVE. A single-bill reply
        // goes through verifyOrder or straight to openChangeReserveActivity.
        selectedBill = (BillInfoResponseDto) adapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
    		AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
				
				@Override
				public void onConfirm() {
					selectedBill.setOperationType("CHANGE_RESERVE");
			        BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
			        dto.setBillNo(selectedBill.getBillNo());
			        dto.setBillType(selectedBill.getBillType());
			        dto.setButton(selectedBill.getOperationType());
			        dto.setOrderId(selectedBill.getOrderId());

			        BillRequestControl.getBillListByOrder(dto, activity, PendingNewApponitFragment.this);
				}
			});
    	} else {
    		selectedBill.setOperationType("CHANGE_RESERVE");
            BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
            dto.setBillNo(selectedBill.getBillNo());
            dto.setBillType(selectedBill.getBillType());
            dto.setButton(selectedBill.getOperationType());
            dto.setOrderId(selectedBill.getOrderId());

            BillRequestControl.getBillListByOrder(dto, activity, this);
    	}

    }

	/**
	 * Wraps the current bill in a one-item list under the extra billList. Request code 1417 lets
	 * onActivityResult tell this flow from the others.
	 */
	private void openChangeReserveActivity() {
		Intent intent = new Intent(getActivity(), NewChangeReserveActivity.class);
		List<BillRequestDto> billRequestDtoList = new ArrayList<>();
		BillRequestDto billRequestDto = new BillRequestDto();
		billRequestDto.setBillNo(billNo);
		billRequestDto.setBillType(billType);
		billRequestDtoList.add(billRequestDto);
		intent.putExtra("billList", (Serializable) billRequestDtoList);
		startActivityForResult(intent, 1417);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refresh. After a change-reserve that touched several bills the
		// owner is notified through refreshCallback; every other result code (100 from detail,
		// cancel, reservation or batch screens) reloads this list.
		if (Activity.RESULT_OK == resultCode) {
			if (1417 == requestCode) {
				if (multiBill) invokeRefreshCallback();
				else reloadList();
			} else {
				reloadList();
			}
		}
	}

    @Override
    public void onCancelClick(View v, int position) {
        // Same guard and lookup, tagged CANCEL. A single-bill reply opens the cancel screen with
        // isMultiCancel set to 0.
        selectedBill = (BillInfoResponseDto) adapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
    		AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
				
				@Override
				public void onConfirm() {
					selectedBill.setOperationType("CANCEL");
			        BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
			        dto.setBillNo(selectedBill.getBillNo());
			        dto.setBillType(selectedBill.getBillType());
			        dto.setButton(selectedBill.getOperationType());
			        dto.setOrderId(selectedBill.getOrderId());

			        BillRequestControl.getBillListByOrder(dto, activity, PendingNewApponitFragment.this);
				}
			});
    	} else {
            selectedBill.setOperationType("CANCEL");
            BillHandleQueryRequestDto dto = new BillHandleQueryRequestDto();
            dto.setBillNo(selectedBill.getBillNo());
            dto.setBillType(selectedBill.getBillType());
            dto.setButton(selectedBill.getOperationType());
            dto.setOrderId(selectedBill.getOrderId());

            BillRequestControl.getBillListByOrder(dto, activity, this);
    	}
    }

    @Override
    public void onPhoneClick(View v, int position) {
        selectedBill = (BillInfoResponseDto) adapter.getItem(position);
        // billNo and billType are stored because the later callCustomer step reads these fields,
        // not the row.
        billNo = selectedBill.getBillNo();
        billType = selectedBill.getBillType();
		phoneCaller.startCall(billNo, billType, selectedBill.getCustomerMobile(), activity);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Debounce of 500 ms measured from the last accepted tap. Example: taps at 1000 and 1300
        // ms, and the second is dropped; a tap at 1600 ms is accepted because 600 is not below
        // 500.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(getActivity(), PendingAppointActivity.class);
        intent.putExtra("billNo", ((BillInfoResponseDto) adapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((BillInfoResponseDto) adapter.getItem(position)).getBillType());
        // The row object is passed whole as a Serializable extra along with its number and type.
        intent.putExtra("billInfoResponseDto", (Serializable) adapter.getItem(position));
        startActivityForResult(intent, 100);
    }

    /**
     * 标记显示运单号
     */
    private void markShowOrderFlags() {

        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        List<BillInfoResponseDto> dataList = new ArrayList<>();
        dataList.addAll(adapter.getData());
        for (int i = 1; i < dataList.size(); i++) {
            if (dataList.get(i - 1).getOrderId().equals(dataList.get(i).getOrderId())) {
                dataList.get(i).setShowOrderflag(1);
            } else {
                dataList.get(i).setShowOrderflag(0);
            }
        }
        
        adapter.setData(dataList);
    }

    /**
     * billNo, billType, orderId, verifyAction and multiBill together carry one pending operation
     * across asynchronous replies and dialogs.
     */
    private String billNo = "";
	private boolean multiBill;
	/**
	 * Step to run once a verified order is known: 1 runs batchConfirmReserve, 2 opens the
	 * change-reserve screen.
	 */
	private int verifyAction;
	private RefreshCallback refreshCallback;
	private CallHelper phoneCaller = new CallHelper();
	/**
	 * Phone number the server reports as the one in use. When it is empty the caller must bind a
	 * number before calling a customer.
	 */
	private String usingPhone = "";

    /**
     * 数据回传处理
     */
    @Override
    public <T> void onSuccessCallBack(T data, String action) {
        super.onSuccessCallBack(data, action);
        // The refresh spinner is stopped on every successful reply, whatever the action.
        refreshLayout.setRefreshing(false);

        if (action.endsWith("getRequiredParamConfig")) {
			StringResponeBean response = (StringResponeBean) data;
			RequiredParamConfigDto dto = JSON.parseObject(response.getResult(),
					RequiredParamConfigDto.class);
			// A null parse result keeps the previous tip, and the dialog is shown in either case.
			if (dto != null) {
				if (!TextUtils.isEmpty(dto.getInstallTip())) {
					installTip = dto.getInstallTip();
				}
			}

			showConfirmDialog(billNo, billType, installTip);

		} else if (action.endsWith("getReservationListExtend")) {
            StringResponeBean response = (StringResponeBean) data;
            lastRequestTime = response.getTs();
            if (response.getResult() != null) {
                List<BillInfoResponseDto> list = JSON.parseArray(response.getResult(), BillInfoResponseDto.class);
                if (list != null && !list.isEmpty()) {
                    // Page 1 replaces the rows and later pages append. This works because
                    // reloadList resets pageNo to 1 before it sends.
                    if (pageNo == 1) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                    markShowOrderFlags();
                    // a full page of 20 means more pages may follow
                    if (list.size() == 20) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                } else {
                    canLoadMore = false;
                }

            } else {
                canLoadMore = false;
            }

        } else if (action.endsWith("batchConfirmReserve")) {
            showToast("预约成功", 0);
			// For a multi-bill order the owner is asked to refresh, since other bills changed too;
			// otherwise only this list is reloaded.
			if (multiBill) invokeRefreshCallback();
			else reloadList();
		} else if (action.endsWith("verifyOrder")) {
			StringResponeBean stringResponeBean = (StringResponeBean) data;
			if (stringResponeBean != null) {
				VerifyResponseDto verifyResponseDto = JSON.parseObject(stringResponeBean.getResult(), VerifyResponseDto.class);
				// If the server reports several bills, a warning dialog asks before verifyAction
				// runs. Otherwise verifyAction runs at once with multiBill cleared.
				if (verifyResponseDto.getMultiBill() != null && verifyResponseDto.getMultiBill() == 1) {
					multiBill = true;
					showMultiBillDialog();
				} else {
			    	multiBill = false;
			    	if (verifyAction == 1) batchConfirmReserve(billNo, billType);
			    	else if (verifyAction == 2) openChangeReserveActivity();
				}
			}
		} else if (action.endsWith("getBillListByOrder")) {
            StringResponeBean response = (StringResponeBean) data;
            BillHandleInfoResponseDto dto = JSON.parseObject(response.getResult(), BillHandleInfoResponseDto.class);
            Intent intent = new Intent();
            Integer billCount = dto.getBillCount();
            // Bill count 1 continues the clicked operation in this fragment; more than 1 hands the
            // whole order to BatchReserveActivity; any other count does nothing.
            if (billCount == 1) {
                // 单运单操作
                if (selectedBill.getOperationType() == "CONFIRM_RESERVE") {
                	// The tip is reset so that a tip left over from an earlier bill is not shown
                	// if the config reply carries none.
                	installTip = "";
                	orderId = selectedBill.getOrderId();
                	billNo = selectedBill.getBillNo();
                	billType = selectedBill.getBillType();
                	// Bills of channel 5 go through verifyOrder first; others skip it and are
                	// treated as single-bill.
                	if (selectedBill.getBillChannel() != null && selectedBill.getBillChannel() == 5) {
                		verifyAction = 1;
                		verifyOrder();
                	} else {
                    	multiBill = false;
                		fetchRequiredParamConfig();
                	}
                } else if (selectedBill.getOperationType() == "CHANGE_RESERVE") {
                	orderId = selectedBill.getOrderId();
                	billNo = selectedBill.getBillNo();
                	billType = selectedBill.getBillType();
                	if (selectedBill.getBillChannel() != null && selectedBill.getBillChannel() == 5) {
                		verifyAction = 2;
                		verifyOrder();
                	} else {
                    	multiBill = false;
                		openChangeReserveActivity();
                	}
                } else if (selectedBill.getOperationType() == "CANCEL") {
                    Intent mIntent = new Intent(activity, NewCancelServiceActivity.class);
                    mIntent.putExtra("billNo", selectedBill.getBillNo());
                    mIntent.putExtra("billType", selectedBill.getBillType());
                    mIntent.putExtra("isMultiCancel", 0);
                    startActivityForResult(mIntent, 100);
                } else if (selectedBill.getOperationType() == "RESERVE") {
                    intent.setClass(activity, SingleReservationActivity.class);
                    // The reservation screen gets the first bill from the server's reply, not the
                    // row object from the list.
                    intent.putExtra("billInfoResponseDto", (Serializable) dto.getBillInfoList().get(0));
                    startActivityForResult(intent, 100);
                }
            } else if (billCount > 1) {
                // 多运单操作
                intent.setClass(activity, BatchReserveActivity.class);
                // The batch screen receives the clicked bill, the operation button and the order
                // id, and looks up the rest itself.
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);
            }
        } else if (action.endsWith("queryUsingPhone")) {
			StringResponeBean stringResponeBean = (StringResponeBean) data;
			if (stringResponeBean != null) {
				CallResponseDto callResponseDto = JSON.parseObject(stringResponeBean.getResult(), CallResponseDto.class);
				// With the call switch on, the call goes through the server's customer-call
				// request, or through binding a phone first when none is in use. With it off, the
				// row's stored mobile is decrypted and dialled directly; decryption errors are
				// only printed.
				if (callResponseDto.getCallSwitch() == 1) {
					usingPhone = callResponseDto.getUsingPhone();
					if (!TextUtils.isEmpty(usingPhone)) phoneCaller.callCustomer(billNo, billType, activity, this);
					else phoneCaller.bindUsingPhone(activity, this);
				} else {
					try {
						CallUtils.callPhone(activity, MobileNumberCipher.decrypt(selectedBill.getCustomerMobile()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		} else if (action.endsWith("callCustomer")) {
			StringResponeBean stringResponeBean = (StringResponeBean) data;
			if (stringResponeBean != null) {
				// The reply holds an encrypted number. Empty means the call cannot go ahead and a
				// retry toast is shown.
				String secretCustomerMobile = stringResponeBean.getResult();
				if (!TextUtils.isEmpty(secretCustomerMobile)) {
					try {
						CallUtils.callPhone(activity, MobileNumberCipher.decrypt(secretCustomerMobile));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
		        	showToast("拨号失败，请重试！", 0);
				}
			}
		} else if (action.endsWith("bindUsingPhone")) {
			StringResponeBean stringResponeBean = (StringResponeBean) data;
			showToast("手机号码设置成功,可以拨打电话", 0);
		}

    }

	/**
	 * Does nothing when no callback was set.
	 */
	private void invokeRefreshCallback() {
		if (refreshCallback != null) refreshCallback.onDone();
	}

	/**
	 * Only the value -1 of which runs the pending verifyAction step, and every button dismisses
	 * the dialog. The title is set after show().
	 */
	private void showMultiBillDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), "当前订单" + orderId + "下有多个服务单,本次操作将联动处理其他服务单",
        		"继续处理", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (-1 == which) {
					    	if (verifyAction == 1) batchConfirmReserve(billNo, billType);
					    	else if (verifyAction == 2) openChangeReserveActivity();
						}
						dialog.dismiss();
					}
				});
		dialog.show();
		dialog.setTitleText("系统提示");
	}

    /**
     * 处理失败和异常返回
     */
    @Override
    public void onFailureCallBack(String msg, String action) {
        super.onFailureCallBack(msg, action);
        // Rolls back the page that failed so the next load-more asks for it again. Page 1 is left
        // alone because a reload always starts from 1.
        if (action.endsWith("getReservationListExtend") && pageNo > 1) {
            pageNo--;
            canLoadMore = true;
        }
		// A failed config fetch still opens the confirm dialog with the current tip, so
		// confirmation is not blocked.
		if (action.endsWith("getRequiredParamConfig")) {
			showConfirmDialog(billNo, billType, installTip);

		} else if (action.endsWith("getBillListByOrder")) {
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg, 0);
            } else {
                showToast("获取数据失败，请稍后重试！", 0);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String msg, String action) {
        super.onError(error, msg, action);
        // Same rollback as onFailureCallBack: pageNo goes back and load-more is re-enabled so the
        // failed page can be asked for again.
        if (action.endsWith("getReservationListExtend") && pageNo > 1) {
            pageNo--;
            canLoadMore = true;
        }
		// As with failures, a network error on the config fetch still opens the confirm dialog.
		if  (action.endsWith("getRequiredParamConfig")) {
			showConfirmDialog(billNo, billType, installTip);

		} else if (action.endsWith("getBillListByOrder")) {
            if (!TextUtils.isEmpty(msg)) {
                showToast(msg, 0);
            } else {
                showToast("获取数据失败，请稍后重试！", 0);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

	/**
	 * Implemented by the owner of this fragment. onDone runs after an operation that touched
	 * several bills of one order finishes.
	 */
	public interface RefreshCallback {

		void onDone();
    }
}
