/*
 * Base screen that shows a top image, an auto-scrolling advertisement pager and a grid of menu
 * entries, while subclasses supply the entries, the way messages are shown and a hook that runs
 * after a module starts. Once the view is inflated, onActivityCreated runs initViews, initData and
 * bindListeners in that order, each using what the previous one set up. initData reads menuCode
 * and where from the saved state or else the arguments, fills the grid through refreshMenus and
 * hands a non-empty where to showMessage. A click on the grid checks the entry's flags to launch a
 * micro app, run its callback or show a message.
 */
package com.jd.mrd.jdhelp.base.menu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.R;
import com.jd.mrd.jdhelp.base.menu.adapter.ImagePagerAdapter;
import com.jd.mrd.jdhelp.base.menu.adapter.MenuGridAdapter;
import com.jd.mrd.jdhelp.base.menu.bean.AppAdvertisementDto;
import com.jd.mrd.jdhelp.base.menu.bean.MenuBean;
import com.jd.mrd.jdhelp.base.view.AutoScrollViewPager;
import com.jd.mrd.jdhelp.base.view.ScrollGridView;
import com.jd.mrd.mrdframework.core.MrdApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：菜单、轮播图基类
 */
public abstract class BaseMenuFragment extends BaseFragment {

	/** 根布局 */
	private View rootView;
	/** top图片 */
	private ImageView topImage;
	/** 图片播放器 */
	private AutoScrollViewPager adPager;
	/** 适配器 */
	private ImagePagerAdapter adPagerAdapter;
	/** 菜单列表 */
	public ScrollGridView menuGridView;
	/** 菜单适配器 */
	private MenuGridAdapter menuAdapter;
	/** 菜单 */
	public List<MenuBean> menuBeans = new ArrayList<MenuBean>();
	/** 菜单code */
	private String menuCode;
	/** 广告 */
	private ArrayList<AppAdvertisementDto> advertisements = new ArrayList<AppAdvertisementDto>();
	
	/**
	 * Starts empty; initData replaces it with the bundle value, which may be null.
	 */
	private String where = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.base_fragment_menu_transport_home, container,	false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		initData(savedInstanceState);
		bindListeners();
	}

	/**
	 * 初始化控件
	 */
	public void initViews(Bundle savedInstanceState) {
		/** 菜单列表控件 */
		menuGridView = (ScrollGridView) rootView.findViewById(R.id.gv_menu_transport_menu);
		/** 图片播放控件 */
		topImage = (ImageView) rootView.findViewById(R.id.top_image);
		adPager = (AutoScrollViewPager) rootView.findViewById(R.id.vp_advertisement);
	}

	/**
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {
		// On a fresh start there is no saved state, so the fragment arguments are used instead;
		// one of the two must be non-null or the next line throws.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		menuCode = savedInstanceState.getString("menuCode");
		where = savedInstanceState.getString("where");
		
		/** 构建图片广播适配器 */
		adPagerAdapter = new ImagePagerAdapter(activity, advertisements);
		adPager.setAdapter(adPagerAdapter.setInfiniteLoop(true));
		// The pager advances every 5000 ms, that is every five seconds.
		adPager.setInterval(5000l);
		adPager.startAutoScroll();

		//构建菜单适配器
        menuAdapter = new MenuGridAdapter(activity, menuBeans) {};
        menuGridView.setAdapter(menuAdapter);
        // 设置菜单
        refreshMenus();
        // 传递过来的where不为空时，交给showMessage处理
		if(!TextUtils.isEmpty(where)) {
			// Posting to a Handler on the current thread delays showMessage until
			// onActivityCreated, including bindListeners, has returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					showMessage(where);
				}
			});
		}
	}

	/**
	 * 绑定监听器
	 */
	public void bindListeners() {
		menuGridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 菜单点击监听
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
								int position, long id) {
			// Entries that are not usable ignore the click and show nothing.
			if (menuBeans.get(position).isCanUse()) {

				// A usable entry with no appId shows a short "coming soon" toast.
				if (menuBeans.get(position).getAppId() == null) {
					showMessage("敬请期待！", Toast.LENGTH_SHORT);
				} else {

					// 如果是模块直接跳转
					if (menuBeans.get(position).isOpen()) {
						// Each parameterMap entry becomes a String extra in the bundle passed to
						// the started app; a null map gives an empty bundle.
						Bundle bundle = new Bundle();
						HashMap<String, String> map = menuBeans.get(position)
								.getParameterMap();
						if (map != null) {
							for (Map.Entry<String, String> entry : map
									.entrySet()) {
								bundle.putString(entry.getKey(),
										entry.getValue());
							}
						}
						try {
							// Launches the micro app by appId with the entry's index;
							// onMenuItemStarted runs only if startApp does not throw.
							MrdApplication
									.getInstance()
									.getMicroAppContext()
									.startApp("jdhelp_00000",
											menuBeans.get(position).getAppId(),
											bundle,
											menuBeans.get(position).getIndex());

							onMenuItemStarted(view, position);

						} catch (Exception e) {

							// A launch failure is only printed, so the click ends without a
							// message and the subclass hook is skipped.
							e.printStackTrace();
						}
					} else {
						// A non-module entry runs its OnClickAfter with the activity and position
						// when isCall is set and a callback exists; every other case shows a "no
						// permission for this module" toast.
						if (menuBeans.get(position).isCall()) {
							if (menuBeans.get(position).getAfter() != null) {
								menuBeans.get(position)
										.getAfter().doThing(activity, position);
							}else{
								showMessage("没有当前模块权限！",Toast.LENGTH_SHORT);
							}
						}else{
							showMessage("没有当前模块权限！",Toast.LENGTH_SHORT);
						}
					}
				}
			}
	
		}

	};

	/**
	 * 菜单模块启动后回调，参数为被点击的view和位置
	 */
	public abstract void onMenuItemStarted(Object... params);
	/**
	 * 刷新显示Menu
	 */
	public void refreshMenus() {
		// 加载菜单数据
		menuBeans.clear();
		// loadMenus must return a non-null list; the same list object stays bound to the adapter,
		// so it is refilled in place rather than replaced.
		menuBeans.addAll(loadMenus());
		// When loadMenus returns nothing the adapter is not notified.
		if (menuBeans != null && menuBeans.size() > 0) {
			// 显示菜单
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called from initData and on each refreshMenus; the returned entries fill the grid in list
	 * order.
	 */
	public abstract List<MenuBean> loadMenus();
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only menuCode is saved, so after a restore where reads as null and no startup message is
		// shown.
		outState.putString("menuCode", menuCode);
	}
	
	/**
	 * 显示信息
	 * @param info
	 */
	public abstract void showMessage(Object... info);
}
