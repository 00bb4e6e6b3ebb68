/*
 * Runs the single screen of a public bicycle app with three tabs: a map that shows rental sites as
 * markers, a query list of site names, and a repair-report form. The three menu layouts switch
 * tabs by toggling view visibility. On start, IRefreshService fetches normal and abnormal sites
 * from two SOAP services and caches the raw JSON in SharedPreferences. If that fetch fails,
 * GetLocalDataService rebuilds the sites from the cache instead. Loaded sites go to the map
 * through printlnPoint and into chaxunListPoints and listPoints through SetListDataService, which
 * the query filter, list clicks and redraws then read. A one-time version check follows the first
 * list fill, and every background task shares one ProgressDialog.
 */
package wch.xian.publicbicycle.website;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 主页面
 */
public class MainActivity extends Activity {

	//======地图模块===========
	private LocationClient mLocClient;
	private MapView ditu_view;    
	private BaiduMap mBaiduMap;
	private GeoCoder mSearch;
	/**
	 * Created together with the activity, so it already exists when onCreate registers it with
	 * mLocClient.
	 */
	private MyLocationListenner myListener = new MyLocationListenner();  
	private BitmapDescriptor bike;// 可租借
	private BitmapDescriptor warn;// 不可租借
	private BitmapDescriptor hbike;// 点击后可租借
	private BitmapDescriptor hwarn;// 点击后不可租借
	/**
	 * Holds the icon mMarker had before it was highlighted. Every un-highlight path puts it back
	 * on mMarker, so it must be updated whenever mMarker changes.
	 */
	private BitmapDescriptor old; //获取原来覆盖物
	/**
	 * The marker currently drawn with a highlighted icon, or null before any selection.
	 */
	private Marker mMarker; 
	private ImageButton btn_refresh;//刷新按钮
	private ImageButton btn_local;//找回自己按钮
	
	//=======菜单按钮==========
	private Button chaxun;//查询
	private Button ditu;//地图
	private Button baoxiu;//报修
	private RelativeLayout chaxun_layout; 
	private RelativeLayout ditu_layout; 
	private RelativeLayout baoxiu_layout; 
	

	//=====组件模块=============
	private ListView website_chaxun_list; //网点列表
	private EditText website_name; //网点名称
	private EditText website_addr; //网点地址
	private EditText website_num; //网点编号
	private EditText search_txt; //搜索框
	private Spinner search_type; //查询方式
	private Spinner website_type; //网点类型
	private EditText website_baoxiu_name; //报修人姓名
	private EditText website_baoxiu_phone; //报修人电话
	private EditText website_baoxiu_cardnum; //报修人一卡通号
	private EditText website_baoxiu_desc; //报修人故障描述
	
	//===============模块====
	private ProgressDialog loadingDialog;//等待对话框
	private LinearLayout baoxiu_view; //报修模块
	private LinearLayout chaxun_view; //查询模块
	private LinearLayout top_layout; //搜索模块
	private LinearLayout btn_layout; //按钮模块
	
	//=================
	private List<Map<String, String>> listPoints = new ArrayList<Map<String,String>>();//网点集合
	/**
	 * The full site set from the last load. The query filter searches it and RefreshPointService
	 * redraws it, and a query never narrows it.
	 */
	private List<Map<String, String>> chaxunListPoints = new ArrayList<Map<String,String>>();//网点集合
	
	/**
	 * Both handles open the same private file, so what write stores is what read returns. data1
	 * holds findBikeSites JSON and data2 holds findAbnormalSites JSON.
	 */
	private SharedPreferences write;
	private SharedPreferences read;
	private Button search_btn;
	/**
	 * True after a geocode that drew a circle overlay. A later failed geocode checks it to decide
	 * whether the map must be cleared and redrawn.
	 */
	private boolean isHavaGeoCoder = false; //是否经行了地址的查询
	private Button btn_reset;//重置按钮
	private Button btn_tijiao;//提交按钮
	private Button btn_chaxun;//查询按钮
	/**
	 * Set when the first CheckNewVersionService finishes, so later list refreshes skip the update
	 * check.
	 */
	private boolean isHavaCheckNewVersion = false; //是否检测过新版本
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//使用地图sdk前需先初始化BaiduMapSDKInitializer
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_main);
		
		//获取地图控件引用  
		ditu_view = (MapView) findViewById(R.id.ditu_view);
		// 地图初始化  
		mBaiduMap = ditu_view.getMap(); 
		
		//=========初始化地图===============
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);
		
		LatLng xian = new LatLng(34.277323, 108.953673);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(xian);
        mBaiduMap.setMapStatus(u);
		
	    // 开启定位图层
	    mBaiduMap.setMyLocationEnabled(true);
	    mLocClient = new LocationClient(this);
	    mLocClient.registerLocationListener(myListener); 
	    LocationClientOption option = new LocationClientOption();
	    option.setOpenGps(true);
	    option.setCoorType("bd09ll"); 
	    // The scan span controls how often fixes reach myListener, and each fix animates the map
	    // back to the user.
	    option.setScanSpan(100);
	    mLocClient.setLocOption(option);
	    
	    
	    // Draws the user's position with the geo drawable. In NORMAL mode the map does not follow
	    // on its own; recentering comes from the listener's animateMapStatus call.
	    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
                        .fromResource(R.drawable.geo)));
	    
 		// 初始化搜索模块
	    mSearch = GeoCoder.newInstance();
	    
	    
	    //开始定位
	    mLocClient.start();
		
        //connMgr用于管理网络连接  
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);  
        //networkInfo用于接收网络的一些信息  
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
        //判断当前网络的状态是否为连接状态  
        if(networkInfo==null){  
        	Toast.makeText(MainActivity.this, "没有网络,请检查网络设置...", Toast.LENGTH_LONG).show();
        }else if (!networkInfo.isAvailable()) {  
        	Toast.makeText(MainActivity.this, "没有网络,请检查网络设置...", Toast.LENGTH_LONG).show();
        }else{
        	
        	
        	//读取SharedPreferences
        	read = getSharedPreferences("wch", Context.MODE_PRIVATE);
			write = getSharedPreferences("wch", Context.MODE_PRIVATE);
        	
			//构建Marker图标 
	        bike = BitmapDescriptorFactory.fromResource(R.drawable.bike);
	        warn = BitmapDescriptorFactory.fromResource(R.drawable.warn);
	        hbike = BitmapDescriptorFactory.fromResource(R.drawable.hbike);
	        hwarn = BitmapDescriptorFactory.fromResource(R.drawable.hwarn);
	        
	        chaxun_view = (LinearLayout)this.findViewById(R.id.chaxun_view);
	        btn_layout = (LinearLayout)this.findViewById(R.id.btn_layout);
	        baoxiu_view = (LinearLayout)this.findViewById(R.id.baoxiu_view);
	        top_layout = (LinearLayout)this.findViewById(R.id.top_layout);
	        website_chaxun_list = (ListView)this.findViewById(R.id.website_chaxun_list);
	        chaxun_layout = (RelativeLayout)this.findViewById(R.id.chaxun_layout);
	        ditu_layout = (RelativeLayout)this.findViewById(R.id.ditu_layout);
	        baoxiu_layout = (RelativeLayout)this.findViewById(R.id.baoxiu_layout);
	        search_type = (Spinner)this.findViewById(R.id.search_type);
	        website_type = (Spinner)this.findViewById(R.id.website_type);
	        website_type.setClickable(false);
	        website_name = (EditText)this.findViewById(R.id.website_name);
	        website_addr = (EditText)this.findViewById(R.id.website_addr);
	        website_num = (EditText)this.findViewById(R.id.website_num);
	        website_baoxiu_name = (EditText)this.findViewById(R.id.website_baoxiu_name);
	        website_baoxiu_phone = (EditText)this.findViewById(R.id.website_baoxiu_phone);
	        website_baoxiu_cardnum = (EditText)this.findViewById(R.id.website_baoxiu_cardnum);
	        website_baoxiu_desc = (EditText)this.findViewById(R.id.website_baoxiu_desc);
	        search_txt = (EditText)this.findViewById(R.id.search_txt);
	        btn_refresh = (ImageButton)this.findViewById(R.id.btn_refresh);
	        btn_local = (ImageButton)this.findViewById(R.id.btn_local);
	        chaxun = (Button)this.findViewById(R.id.chaxun);
	        ditu = (Button)this.findViewById(R.id.ditu);
	        baoxiu = (Button)this.findViewById(R.id.baoxiu);
	        btn_reset = (Button)this.findViewById(R.id.btn_reset);
	        btn_tijiao = (Button)this.findViewById(R.id.btn_tijiao);
	        btn_chaxun = (Button)this.findViewById(R.id.btn_chaxun);
	        search_btn = (Button)this.findViewById(R.id.search_btn);
	        // One dialog is shared by every task. Each onPreExecute shows it only if it is not
	        // already showing, so overlapping tasks reuse it and the first task to finish
	        // dismisses it.
	        loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(false); 
			loadingDialog.setCanceledOnTouchOutside(false);// 触摸屏幕时不允许取消
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        
	        chaxun_layout.setOnClickListener(new MyChaXunListener());
	    	ditu_layout.setOnClickListener(new MyDiTuListener());
	    	baoxiu_layout.setOnClickListener(new MyBaoXiuListener());
	    	
	    	mBaiduMap.setOnMarkerClickListener(new MyMarkerClickListener());
	    	
	    	website_chaxun_list.setOnItemClickListener(new MyChaXunListListener());
	    	
	    	btn_tijiao.setOnClickListener(new MyTiJiaoListener());
	    	btn_chaxun.setOnClickListener(new MyChaXunBtnListener());
	    	
	    	
	    	//地址监听
	    	mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
	    	    @Override
	    	    public void onGetGeoCodeResult(GeoCodeResult result) {
	    	        // When a search fails after an earlier success, the map is cleared to remove
	    	        // the search circle and the sites are redrawn from chaxunListPoints.
	    	        if (result == null ||result.error != SearchResult.ERRORNO.NO_ERROR) {
	    	        	Toast.makeText(MainActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
	    	        	if (isHavaGeoCoder) {
	    	        		mBaiduMap.clear();
							new RefreshPointService().execute();
	    	        	}
	    	        	isHavaGeoCoder = false;
	    	        }else{
	    	        	// Search type position 0 zooms to 15 and position 1 zooms to 14; any other
	    	        	// position keeps the current zoom before centering on the result.
	    	        	if (search_type.getSelectedItemPosition() == 0) {
	    	        		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		    	    		mBaiduMap.setMapStatus(msu);
						}
	    	        	if (search_type.getSelectedItemPosition() == 1) {
	    	        		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		    	    		mBaiduMap.setMapStatus(msu);
						}
	    	        	mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
	    	        	
	    	        	// The circle is added over the existing markers without clearing. Circles
	    	        	// therefore stay until printlnPoint or a failed search clears the map.
	    	        	OverlayOptions ooCircle = new CircleOptions().fillColor(0xAAB0E0E6)
	    	        												.center(result.getLocation())
	    	        												.radius(1400);
	    	        	mBaiduMap.addOverlay(ooCircle);
	    	        	
	    	        	isHavaGeoCoder = true;
	    	        }
	    	    }

	    	    @Override
	    	    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	    	    }
	    	    
	    	});
	    	
	    	//重置btn
	    	btn_reset.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clears both the text and any error markers that MyTiJiaoListener set on the
					// four fields.
					website_baoxiu_name.setText("");
					website_baoxiu_phone.setText("");
					website_baoxiu_cardnum.setText("");
					website_baoxiu_desc.setText("");
					website_baoxiu_name.setError(null);
					website_baoxiu_phone.setError(null);
					website_baoxiu_cardnum.setError(null);
					website_baoxiu_desc.setError(null);
				}
			});
	    	
	    	//刷新btn
	    	btn_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Refetches from the services rather than the cache. If the fetch fails,
					// IRefreshService falls back to the cache itself.
					new IRefreshService().execute();
				}
			});
	    	
	    	//找回自己btn
	    	btn_local.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// getLocationData is null until the first fix reaches myListener, so the
					// button does nothing before then.
					if (mBaiduMap.getLocationData() == null) {
						return;
					}
					LatLng ll = new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude);
			        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			        mBaiduMap.animateMapStatus(u);
				}
			});
	    	
	    	//地图触控监听
	    	mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public boolean onMapPoiClick(MapPoi poi) {
					return false;
				}
				
				@Override
				public void onMapClick(LatLng point) {
					// Tapping empty map un-highlights the selected marker by restoring its saved
					// icon, then closes the info window. mMarker itself is kept.
					if (mMarker != null && old != null) {
						mMarker.setIcon(old);
					}
					mBaiduMap.hideInfoWindow();// 利用隐藏气泡的方法
				}
			});
	    	
	    	website_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
	    	});
	    	
	    	search_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
		    	        // Geocodes the search text within the city given here. The result arrives
		    	        // asynchronously in the listener registered above.
		    	        mSearch.geocode(new GeoCodeOption().city(
		    	                "西安市").address(search_txt.getText().toString()));
				}
			});

	        // Starts with the map tab highlighted, using the same colors MyDiTuListener applies on
	        // click.
	        ditu_layout.setBackgroundColor(Color.rgb(176, 224, 230));
        	ditu.setTextColor(Color.rgb(255, 255, 255));
        	
	        // First load. The chain runs IRefreshService, then printlnPoint and
	        // SetListDataService, then CheckNewVersionService.
	        new IRefreshService().execute();
        }
	
	}
	
    //在地图上绘制网点标记
  	private void printlnPoint(List<Map<String, String>> listPoint) {
  		// Does nothing for a null or empty list, so an empty load leaves the old markers in place.
  		// Otherwise it removes all overlays, including any search circle, before drawing.
  		if (listPoint != null && listPoint.size() > 0) {
  			mBaiduMap.clear();
  			for (Map<String, String> map : listPoint) {
  				String siteid = map.get("siteid");
  				String sitename = map.get("sitename");
  				String location = map.get("local");
  				String locknum = map.get("locknum");
  				String emptynum = map.get("emptynum");
  				String longitude = map.get("longitude");
  				String latitude = map.get("latitude");
  				String isbike = map.get("isbike");
  				
  				// Coordinates are parsed from strings, so a non-numeric value throws here. The
  				// icon is bike when isbike is "true" and warn otherwise.
  				OverlayOptions oo = new MarkerOptions().position(new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude)))
  						.icon("true".equals(isbike) ? bike : warn)
  						.zIndex(9)
  						.draggable(true);
  				Marker marker = (Marker) mBaiduMap.addOverlay(oo);
  				
  				// The bundle uses the keys MyMarkerClickListener reads: countbike carries locknum
  				// and nullbike carries emptynum.
  				Bundle bundle = new Bundle();
  				bundle.putSerializable("num", siteid);
  				bundle.putSerializable("name", sitename);
  				bundle.putSerializable("addr", location);
  				bundle.putSerializable("countbike", locknum);
  				bundle.putSerializable("nullbike", emptynum);
  				bundle.putSerializable("isbike", isbike);
  				marker.setExtraInfo(bundle);
  			}
        }
  	}
  	
  	//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
	@Override
	protected void onPause() {
		ditu_view.onPause();
		super.onPause();
	}
	//在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
	@Override
	protected void onResume() {
		ditu_view.onResume();
		super.onResume();
	}
	//在activity执行onDestroy时执行mMapView.onDestroy(),实现地图生命周期管理
	@Override
	protected void onDestroy() {
		// Stops location updates before the map view is destroyed. Nulling ditu_view makes any
		// late fix hit the null check in MyLocationListenner and return.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		ditu_view.onDestroy();
		ditu_view = null;
		listPoints.clear();
		// Only the two normal icons are recycled here. The null checks cover a no-network start,
		// where the icons were never built.
		if (bike != null) {
			bike.recycle();
		}
		if (warn != null) {
			warn.recycle();
		}
		super.onDestroy();
	}

	 /* 
	  * 按gb2312字节数截取字符串,不截断汉字;不超过length时原样返回
	  */
	 private String getLimitLengthString(String s, int length){
	  try {
	   // Works on gb2312 bytes, where each Chinese character is two bytes with the high bit set.
	   // That makes every byte of such a character negative in Java.
	   byte[] bytes = s.getBytes("gb2312");
	   if(bytes.length>length){
	    int n=0;//表示当前的字节数
	    // Counts the negative bytes among the first length bytes. An odd count means byte length-1
	    // is the first half of a character.
	    for(int i=0; i<length; i++){
	     //当character是负数的时候表示是汉字
	     if(bytes[i]<0){
	      n++;
	     }
	    }
	    //判断n是不是偶数，如果是奇数，不能截取
	    if(n%2==0){
	     s = new String(bytes,0,length,"gb2312");
	    }else{
	     s = new String(bytes,0,length-1,"gb2312");
	    }
	   }
	  } catch (Exception e) {
	   // Any encoding failure returns an empty string instead of the input.
	   s = "";
	  }
	  return s;
	 }

	/**
	 * 菜单监听器
	 */
	class MyChaXunListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Each menu listener highlights its own tab, greys the other two and shows only its
			// panel. The search bar and map buttons are visible only on the map tab.
			chaxun_layout.setBackgroundColor(Color.rgb(176, 224, 230));
	    	baoxiu_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	ditu_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	chaxun.setTextColor(Color.rgb(255, 255, 255));
	    	baoxiu.setTextColor(Color.rgb(0, 0, 0));
			ditu.setTextColor(Color.rgb(0, 0, 0));
			chaxun_view.setVisibility(View.VISIBLE);
			
			ditu_view.setVisibility(View.GONE);
			baoxiu_view.setVisibility(View.GONE);
			
			btn_layout.setVisibility(View.GONE);
			top_layout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 菜单监听器
	 */
	class MyDiTuListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Performs the same layout switch MyChaXunListListener does before it shows a chosen
			// site.
			ditu_layout.setBackgroundColor(Color.rgb(176, 224, 230));
	    	baoxiu_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	chaxun_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	ditu.setTextColor(Color.rgb(255, 255, 255));
	    	baoxiu.setTextColor(Color.rgb(0, 0, 0));
			chaxun.setTextColor(Color.rgb(0, 0, 0));
			ditu_view.setVisibility(View.VISIBLE);
			
			btn_layout.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.VISIBLE);
			
			chaxun_view.setVisibility(View.GONE);
			baoxiu_view.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 菜单监听器
	 */
	class MyBaoXiuListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Shows only the repair form and hides the map and its search and button bars.
			baoxiu_layout.setBackgroundColor(Color.rgb(176, 224, 230));
	    	ditu_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	chaxun_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	baoxiu.setTextColor(Color.rgb(255, 255, 255));
	    	ditu.setTextColor(Color.rgb(0, 0, 0));
			chaxun.setTextColor(Color.rgb(0, 0, 0));
			baoxiu_view.setVisibility(View.VISIBLE);
			
			chaxun_view.setVisibility(View.GONE);
			ditu_view.setVisibility(View.GONE);
			btn_layout.setVisibility(View.GONE);
			top_layout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 网点标记监听器
	 */
	class MyMarkerClickListener implements BaiduMap.OnMarkerClickListener{

		@Override
		public boolean onMarkerClick(final Marker marker) {
				
				// Restores the previously highlighted marker before taking this one, so at most
				// one marker shows a highlighted icon.
				if (mMarker != null && old != null) {
					mMarker.setIcon(old);
				}
				
				mMarker = marker;
  				//从marker中获取info信息
  				String num = (String) marker.getExtraInfo().get("num");
				String name = (String) marker.getExtraInfo().get("name");
				String addr = (String) marker.getExtraInfo().get("addr");
				String countbike = (String) marker.getExtraInfo().get("countbike");
				String nullbike = (String) marker.getExtraInfo().get("nullbike");
				String isbike = (String) marker.getExtraInfo().get("isbike");
				
				// 将TextView转化为BitmapDescriptor对象  
				TextView infoView = new TextView(MainActivity.this.getApplicationContext());
				infoView.setBackgroundResource(R.drawable.rounded_bg);
				infoView.setTextColor(Color.rgb(0, 0, 0));
				infoView.setPadding(30, 20, 30, 10);
				// Addresses of 8 to 15 characters start on their own line. Longer ones are split
				// into pieces of at most 15 gb2312 bytes. Example: a 20-character Chinese address
				// gives m = 1 and a 7-character first piece. The 13-character remainder sets m to
				// 0 and is appended as the last line.
				if (addr.length() >= 8 && addr.length() <= 15) {
					addr = "<br>" + addr;
				}else if (addr.length() >= 15) {
					int m = addr.length() / 15;
					String newAddr = "<br>";
					while (m > 0) {
						String limitAddr = getLimitLengthString(addr, 15);
						newAddr += (limitAddr + "<br>");
						// Slices by the piece's character count, which lines up because
						// getLimitLengthString cuts only at character boundaries.
						addr = addr.substring(limitAddr.length());
						m = addr.length() / 15;
						if (m == 0) {
							newAddr += addr;
						}
					}
					addr = newAddr;
				}
				// Rentable bikes are locknum minus emptynum; for example, 20 and 5 show 15. Both
				// values must parse as integers.
				infoView.setText(Html.fromHtml(
						"网点编号: <font color='red'>" + num + "</font><br>"
						+"网点名称: <font color='red'>" + name + "</font><br>"
						+"网点地址: <font color='red'>" + addr + "</font><br>"
						+"可租车辆数:<font color='red'> " + (Integer.parseInt(countbike) - Integer.parseInt(nullbike)) + "</font><br>"
						+"可还空位数: <font color='red'>" + nullbike + "</font><br>"
						));
				
				final LatLng ll = marker.getPosition();    
				// Saves the current icon before switching to the highlighted one, so restoring old
				// gives back bike or warn.
				old = marker.getIcon();
				marker.setIcon("true".equals(isbike) ? hbike : hwarn);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		        // The map is centered first, so the projection below places the bubble from the
		        // marker's new screen position.
		        mBaiduMap.setMapStatus(u);
		        
		        //将marker所在的经纬度转化成屏幕坐标,上移后作为气泡位置
		        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		        // Moves the anchor 60 screen pixels up and converts it back to coordinates, so the
		        // bubble sits above the marker instead of covering it.
		        p.y -= 60;  
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				
				
				BitmapDescriptor lobd = BitmapDescriptorFactory.fromView(infoView);
				// Clicking the bubble restores the marker icon and hides the bubble, just as a map
				// click does.
				InfoWindow mInfoWindow = new InfoWindow(lobd, llInfo, 0, new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						if (mMarker != null && old != null) {
							mMarker.setIcon(old);
						}
			            mBaiduMap.hideInfoWindow();// 利用隐藏气泡的方法
			        }
			     });
				mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the click as handled.
			return true;
		}
		
	}
	
	
	/**
	 * 定位监听器
	 */
	class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
        	
            // ditu_view is null after onDestroy, so any fix that arrives after destruction is
            // ignored.
            if (location == null || ditu_view == null){
        		return;
        	}
            // The direction is a constant 100, not a measured heading.
            MyLocationData locData = new MyLocationData.Builder()
                    					.accuracy(location.getRadius())
    									.direction(100)// 此处设置开发者获取到的方向信息，顺时针0-360 
                    					.latitude(location.getLatitude())
                    					.longitude(location.getLongitude())
                    					.build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            // Every fix animates the map back to the user, which can also move the view away from
            // a searched or selected site.
            mBaiduMap.animateMapStatus(u);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
	/**
	 * 网点列表监听器
	 */
	class MyChaXunListListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Un-highlights any previous marker, then switches to the map tab exactly as
			// MyDiTuListener does.
			if (mMarker != null && old != null) {
				mMarker.setIcon(old);
			}
			
			ditu_layout.setBackgroundColor(Color.rgb(176, 224, 230));
	    	baoxiu_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	chaxun_layout.setBackgroundColor(Color.rgb(192, 192, 192));
	    	ditu.setTextColor(Color.rgb(255, 255, 255));
	    	baoxiu.setTextColor(Color.rgb(0, 0, 0));
			chaxun.setTextColor(Color.rgb(0, 0, 0));
			ditu_view.setVisibility(View.VISIBLE);
			
			btn_layout.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.VISIBLE);
			
			chaxun_view.setVisibility(View.GONE);
			baoxiu_view.setVisibility(View.GONE);
			
			
			// position indexes listPoints, which the query task and SetListDataService fill in the
			// same order as the adapter's names.
			Map<String, String> map = listPoints.get(position);
			String siteid = map.get("siteid");
  			String sitename = map.get("sitename");
  			// addrdesc is wrapped for display, while location keeps the raw address for the new
  			// marker's bundle.
  			String addrdesc = map.get("local");
  			String location = map.get("local");
  			String locknum = map.get("locknum");
  			String emptynum = map.get("emptynum");
  			String longitude = map.get("longitude");
  			String latitude = map.get("latitude");
  			String isbike = map.get("isbike");
  			
  			TextView infoView = new TextView(MainActivity.this.getApplicationContext());
			infoView.setBackgroundResource(R.drawable.rounded_bg);
			infoView.setTextColor(Color.rgb(0, 0, 0));
			infoView.setPadding(30, 20, 30, 10);
			// Uses the same line-wrapping rule as MyMarkerClickListener: 8 to 15 characters get a
			// leading break, and longer addresses are cut into pieces of at most 15 gb2312 bytes.
			if (addrdesc.length() >= 8 && addrdesc.length() <= 15) {
				addrdesc = "<br>" + addrdesc;
			}else if (addrdesc.length() >= 15) {
				int m = addrdesc.length() / 15;
				String newAddr = "<br>";
				while (m > 0) {
					String limitAddr = getLimitLengthString(addrdesc, 15);
					newAddr += (limitAddr + "<br>");
					addrdesc = addrdesc.substring(limitAddr.length());
					m = addrdesc.length() / 15;
					if (m == 0) {
						newAddr += addrdesc;
					}
				}
				addrdesc = newAddr;
			}
			infoView.setText(Html.fromHtml(
					"网点编号:<font color='red'> " + siteid + "</font><br>"
					+"网点名称:<font color='red'> " + sitename + "</font><br>"
					+"网点地址:<font color='red'> " + addrdesc + "</font><br>"
					+"可租车辆数:<font color='red'> " + (Integer.parseInt(locknum) - Integer.parseInt(emptynum)) + "</font><br>"
					+"可还空位数: <font color='red'>" + emptynum + "</font><br>"
					));
  			
            LatLng ll = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
			// Adds a new, already highlighted marker on top of the one printlnPoint drew and makes
			// it mMarker. Its bundle matches printlnPoint's, so clicking it later works like any
			// other marker.
			OverlayOptions oo1 = new MarkerOptions().position(ll)
					.icon("true".equals(isbike) ? hbike : hwarn)
					.zIndex(9)
					.draggable(true);
			mMarker = (Marker) mBaiduMap.addOverlay(oo1);
            
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("num", siteid);
			bundle1.putSerializable("name", sitename);
			bundle1.putSerializable("addr", location);
			bundle1.putSerializable("countbike", locknum);
			bundle1.putSerializable("nullbike", emptynum);
			bundle1.putSerializable("isbike", isbike);
			mMarker.setExtraInfo(bundle1);
			
			// A freshly added marker has no earlier icon, so old is set to the normal icon
			// printlnPoint would use for this site type.
			old = "true".equals(isbike) ? bike : warn;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	        mBaiduMap.setMapStatus(u);
	        
	        //将marker所在的经纬度转化成屏幕坐标,上移后作为气泡位置
	        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
			p.y -= 60;  
			LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
			
			// 将TextView转化为BitmapDescriptor对象  
			BitmapDescriptor lobd = BitmapDescriptorFactory.fromView(infoView); 
			
			// 为弹出的InfoWindow添加点击事件  
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {  
				@Override
				public void onInfoWindowClick() {
					// Puts the normal icon back on the marker added above and closes the bubble.
					mMarker.setIcon(old);
				    // 隐藏InfoWindow，利用隐藏气泡的方法  
				    mBaiduMap.hideInfoWindow();  
				}  
			};  
			// 创建InfoWindow ， 将LatLng 传入  
			InfoWindow mInfoWindow = new InfoWindow(lobd, llInfo, 0, listener);  
			// 显示InfoWindow  
			mBaiduMap.showInfoWindow(mInfoWindow);
			
		}
	}
	
	/**
	 * 报修提交btn监听器
	 */
	class MyTiJiaoListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			String mwebsite_baoxiu_name = website_baoxiu_name.getText().toString();
			String mwebsite_baoxiu_phone = website_baoxiu_phone.getText().toString();
			String mwebsite_baoxiu_cardnum = website_baoxiu_cardnum.getText().toString();
			String mwebsite_baoxiu_desc = website_baoxiu_desc.getText().toString();
			
			// Only the first empty field gets an error; later fields are not checked until it is
			// filled.
			if (mwebsite_baoxiu_name == null || "".equals(mwebsite_baoxiu_name)) {
				website_baoxiu_name.setError("姓名不能为空...");
			}else if (mwebsite_baoxiu_phone == null || "".equals(mwebsite_baoxiu_phone)) {
				website_baoxiu_phone.setError("联系电话不能为空...");
			}else if (mwebsite_baoxiu_cardnum == null || "".equals(mwebsite_baoxiu_cardnum)) {
				website_baoxiu_cardnum.setError("一卡通号不能为空...");
			}else if (mwebsite_baoxiu_desc == null || "".equals(mwebsite_baoxiu_desc)) {
				website_baoxiu_desc.setError("故障说明不能为空...");
			}else{
				
				//上传服务器后台
				new IRepaireService().execute(mwebsite_baoxiu_name, mwebsite_baoxiu_phone, mwebsite_baoxiu_cardnum, mwebsite_baoxiu_desc);
			}
		}
		
	}
	
	
	/**
	 * 查询btn监听器
	 */
	class MyChaXunBtnListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			String mwebsite_name = website_name.getText().toString();
			String mwebsite_addr = website_addr.getText().toString();
			String mwebsite_num = website_num.getText().toString();
			
			// Empty fields are passed as empty strings, and ListDataChaXunService decides which
			// field to filter by.
			new ListDataChaXunService().execute(mwebsite_name, mwebsite_addr, mwebsite_num);
		}
		
	}
	
	/**
	 * 从本地读取数据线程
	 */
	class GetLocalDataService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage("正在读取本地数据,请稍候...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			List<Map<String, String>> listPoint = new ArrayList<Map<String, String>>();
			try {
				// Reads data1 as normal sites (isbike "true") and data2 as abnormal ones (isbike
				// "false"). A missing or malformed entry makes JSONArray throw.
				String json = read.getString("data1", "");
				System.out.println(json);
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					
					Map<String, String> mPoint = new HashMap<String, String>();
					mPoint.put("siteid", ja.getJSONObject(i).getString("siteid"));
					mPoint.put("sitename", ja.getJSONObject(i).getString("sitename"));
					mPoint.put("local", ja.getJSONObject(i).getString("location"));
					mPoint.put("locknum", ja.getJSONObject(i).getString("locknum"));
					mPoint.put("emptynum", ja.getJSONObject(i).getString("emptynum"));
					mPoint.put("longitude", ja.getJSONObject(i).getString("longitude"));
					mPoint.put("latitude", ja.getJSONObject(i).getString("latitude"));
					mPoint.put("isbike", "true");
					
					listPoint.add(mPoint);
				}
				
				json = read.getString("data2", "");
				SharedPreferences.Editor editor = write.edit();
				editor.putString("data2", json);// 存入json串   
				editor.commit();// 提交 
				
				ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					
					Map<String, String> mPoint = new HashMap<String, String>();
					mPoint.put("siteid", ja.getJSONObject(i).getString("siteid"));
					mPoint.put("sitename", ja.getJSONObject(i).getString("sitename"));
					mPoint.put("local", ja.getJSONObject(i).getString("location"));
					mPoint.put("locknum", ja.getJSONObject(i).getString("locknum"));
					mPoint.put("emptynum", ja.getJSONObject(i).getString("emptynum"));
					mPoint.put("longitude", ja.getJSONObject(i).getString("longitude"));
					mPoint.put("latitude", ja.getJSONObject(i).getString("latitude"));
					mPoint.put("isbike", "false");
					
					listPoint.add(mPoint);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse error discards the partial list, so onPostExecute shows the no-data
				// toast instead of half the sites.
				listPoint = null;
			}
			
				return listPoint;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}	
			
			if (result == null) {
				Toast.makeText(MainActivity.this, "本地无数据,请稍后再试!", Toast.LENGTH_LONG).show();
			}else{
				// Follows the same path as a successful network load.
				printlnPoint((List) result);
				new SetListDataService().execute(result);
			}
		}
	}
	
	
	/**
	 * 刷新点线程
	 */
	class RefreshPointService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage("正在刷新数据,请稍候...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			
				// Does no background work. The task's effect is redrawing chaxunListPoints in
				// onPostExecute while the dialog is shown.
				return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			printlnPoint(chaxunListPoints);
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}	
			
		}
	}
	
	/**
	 * 报修线程
	 */
	class IRepaireService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage("正在提交数据,请稍候...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			String result = null;
			try {
				String serviceUrl = "http://www.bikeservice.example/service/IRepaireService";
				String methodName = "insertRepaireInfo";
				String namespace = "http://ws.bikeservice.example";
				// Builds a SOAP 1.1 insertRepaireInfo request whose properties come from execute's
				// four arguments, in order.
				SoapObject request = new SoapObject(namespace, methodName); 
				//使用SOAP1.1协议
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = request;
				
				request.addProperty("name", params[0]);//姓名
				request.addProperty("tel", params[1]);//联系电话
				request.addProperty("cardId", params[2]);//一卡通号
				request.addProperty("content", params[3]);//故障描述
				
				//调用webservice
				new HttpTransportSE(serviceUrl).call(null, envelope);
				
				if (envelope.getResponse() != null) {
					// The response's string form becomes the result. A null response leaves result
					// null, which onPostExecute treats as failure.
					result = envelope.getResponse().toString();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes "false", the same value onPostExecute treats as a server
				// failure.
				result = "false";
			}
			
			try {
				// Waits one second in every case before returning, which keeps the dialog up at
				// least that long.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			// Only null and "false" count as failure; any other response text is reported as
			// success.
			if (result == null || "false".equals(result)) {
				Toast.makeText(MainActivity.this, "服务器繁忙,请稍后再试!", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(MainActivity.this, "报修内容提交成功!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	/**
	 * 刷新线程
	 */
	class IRefreshService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage("正在请求数据,请稍候...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			List<Map<String, String>> listPoint = new ArrayList<Map<String, String>>();
			
			// One editor serves both requests. Each response is committed to the cache before it
			// is parsed, so the cache holds the raw text even if parsing then fails.
			SharedPreferences.Editor editor = write.edit();
			
			try {
				String serviceUrl = "http://www.bikeservice.example/service/IBikeSitesService";
				String methodName = "findBikeSites";
				String namespace = "http://ws.bikeservice.example";
				SoapObject request = new SoapObject(namespace, methodName); 
				//使用SOAP1.1协议
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.bodyOut = request;
				//调用webservice
				new HttpTransportSE(serviceUrl).call(null, envelope);
				
				// A null response adds no sites without being an error, so null replies from both
				// services end with an empty list.
				if (envelope.getResponse() != null) {
					String json = envelope.getResponse().toString();
					editor.putString("data1", json);// 存入json串   
					editor.commit();// 提交 
					JSONArray ja = new JSONArray(json);
					for (int i = 0; i < ja.length(); i++) {
						
						Map<String, String> mPoint = new HashMap<String, String>();
						mPoint.put("siteid", ja.getJSONObject(i).getString("siteid"));
						mPoint.put("sitename", ja.getJSONObject(i).getString("sitename"));
						mPoint.put("local", ja.getJSONObject(i).getString("location"));
						mPoint.put("locknum", ja.getJSONObject(i).getString("locknum"));
						mPoint.put("emptynum", ja.getJSONObject(i).getString("emptynum"));
						mPoint.put("longitude", ja.getJSONObject(i).getString("longitude"));
						mPoint.put("latitude", ja.getJSONObject(i).getString("latitude"));
						// Sites from findBikeSites are marked rentable and later drawn with the
						// bike icon.
						mPoint.put("isbike", "true");
						
						listPoint.add(mPoint);
						
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				listPoint = null;
			}
			
			try {
				String serviceUrl = "http://www.bikeservice.example/service/IAbnormalSiteService";
				String methodName = "findAbnormalSites";
				String namespace = "http://ws.bikeservice.example";
				SoapObject request = new SoapObject(namespace, methodName); 
				
				//使用SOAP1.1协议
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				
				envelope.bodyOut = request;
				
				//调用webservice
				new HttpTransportSE(serviceUrl).call(null, envelope);
				
				if (envelope.getResponse() != null) {
					String json = envelope.getResponse().toString();
					// Stores the abnormal-site JSON under data2, the key GetLocalDataService reads
					// for its second pass.
					editor.putString("data2", json);// 存入json串   
					editor.commit();// 提交 
					JSONArray ja = new JSONArray(json);
					for (int i = 0; i < ja.length(); i++) {
						
						Map<String, String> mPoint = new HashMap<String, String>();
						mPoint.put("siteid", ja.getJSONObject(i).getString("siteid"));
						mPoint.put("sitename", ja.getJSONObject(i).getString("sitename"));
						mPoint.put("local", ja.getJSONObject(i).getString("location"));
						mPoint.put("locknum", ja.getJSONObject(i).getString("locknum"));
						mPoint.put("emptynum", ja.getJSONObject(i).getString("emptynum"));
						mPoint.put("longitude", ja.getJSONObject(i).getString("longitude"));
						mPoint.put("latitude", ja.getJSONObject(i).getString("latitude"));
						// Sites from findAbnormalSites are appended after the normal ones and
						// drawn with the warn icon.
						mPoint.put("isbike", "false");
						
						listPoint.add(mPoint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				listPoint = null;
			}
			
				return listPoint;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}	
			
			if (result == null) {
				// On failure, the cached JSON from the last successful load is used instead.
				Toast.makeText(MainActivity.this, "服务器繁忙,请稍后再试!", Toast.LENGTH_LONG).show();
				//改为读取本地缓存数据
				new GetLocalDataService().execute();
			}else{
				printlnPoint((List) result);
				new SetListDataService().execute(result);
			}
		}
	}
	
	
	/**
	 * 查询线程
	 */
	class ListDataChaXunService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage("正在查询数据,请稍候...");
				loadingDialog.show();
			}
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			String mwebsite_name = (String) params[0];
			String mwebsite_addr = (String) params[1];
			String mwebsite_num = (String) params[2];
			List<Map<String, String>> listPoint = new ArrayList<Map<String, String>>();
			
			// Chooses one rule by which fields are filled. A site number matches siteid exactly
			// and overrides the other fields. Name and address together keep sites matching either
			// one. Otherwise address or name alone is a substring match.
			if (mwebsite_num != null && !"".equals(mwebsite_num)) {
				for (Map<String, String> map : chaxunListPoints) {
					String siteid = map.get("siteid");
					if (mwebsite_num.equals(siteid)) {
						listPoint.add(map);
					}
				}
			}else if (mwebsite_addr != null && !"".equals(mwebsite_addr) && (mwebsite_name != null && !"".equals(mwebsite_name))) {
				for (Map<String, String> map : chaxunListPoints) {
					String sitename = map.get("sitename");
					String local = map.get("local");
					// With both fields filled this is an OR, so a site matching only the name is
					// kept.
					if (sitename.indexOf(mwebsite_name) != -1 || local.indexOf(mwebsite_addr) != -1) {
						listPoint.add(map);
					}
				}	
			}else if (mwebsite_addr != null && !"".equals(mwebsite_addr)) {
				for (Map<String, String> map : chaxunListPoints) {
					String local = map.get("local");
					if (local.indexOf(mwebsite_addr) != -1) {
						listPoint.add(map);
					}
				}
			}else if (mwebsite_name != null && !"".equals(mwebsite_name)) {
				for (Map<String, String> map : chaxunListPoints) {
					String sitename = map.get("sitename");
					if (sitename.indexOf(mwebsite_name) != -1) {
						listPoint.add(map);
					}
				}
			}
			
			List<String> list = new ArrayList<String>();
  			// listPoints is replaced with the matches so list positions line up with the returned
  			// names. With no matches, or no fields filled, it falls back to the full
  			// chaxunListPoints.
  			if (listPoint.size() > 0) {
  				listPoints.clear();
  				for (Map<String, String> map : listPoint) {
  					listPoints.add(map);
  					String sitename = map.get("sitename");
  					list.add(sitename);
				}
  				return list;
  			}else{
  				listPoints.clear();
  				for (Map<String, String> map : chaxunListPoints) {
  					listPoints.add(map);
  					String sitename = map.get("sitename");
					list.add(sitename);
				}
  				return list;
  			}
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}	
			
			if (result != null) {
				website_chaxun_list.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, (List)result));
	  			website_chaxun_list.invalidate();
			}
		}
	}
	
	
	/**
	 * 显示列表线程
	 */
	class SetListDataService extends AsyncTask{

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Copies the loaded sites into both listPoints and chaxunListPoints and returns their
			// names in the same order. A null or empty input leaves both lists unchanged and
			// returns an empty list.
			List<Map<String, String>> listPoint = (List) params[0];
			
			List<String> list = new ArrayList<String>();
			if (listPoint != null && listPoint.size() > 0) {
				if (listPoints.size() > 0) {
					listPoints.clear();
				}
				if (chaxunListPoints.size() > 0) {
					chaxunListPoints.clear();
				}
				
				for (Map<String, String> map : listPoint) {
					listPoints.add(map);
					chaxunListPoints.add(map);
					String sitename = map.get("sitename");
					list.add(sitename);
				}
				
			}
				return list;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
			if (result != null) {
				// The adapter shows only names; clicks map back to sites through listPoints by
				// position.
				website_chaxun_list.setAdapter(new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_list_item_1, (List)result));
	  			website_chaxun_list.invalidate();
			}
			// The version check runs after the first list fill. Once it completes, it never runs
			// again for this activity.
			if (!isHavaCheckNewVersion) {
				new CheckNewVersionService().execute();
			}
		}
	}
	
	
	/**
	 * 检测新版本线程
	 */
	class CheckNewVersionService extends AsyncTask{

		@Override
		protected Object doInBackground(Object... arg0) {
			//得到网络连接
			HttpURLConnection httpConn = null;
			InputStream in = null;
			ByteArrayOutputStream out = null;
			try {
				 // Downloads the whole file into memory.
				 URL url = new URL("http://www.bikeservice.example/app/app.xml");
				 httpConn = (HttpURLConnection) url.openConnection();
				 
				 //获取输入流
				 in = httpConn.getInputStream();
				 //得到字符串
				 out = new ByteArrayOutputStream();
				 byte[] buffer = new byte[1024];
				 int len = -1;
				 while((len=in.read(buffer))!=-1){
					 out.write(buffer, 0, len);
				 }
				 
			} catch (MalformedURLException e) {
				// Network errors are only printed. out may stay null or partial, and the parse
				// below decides whether anything usable arrived.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
			
			// Bytes are decoded with the platform default charset.
			String xml = out != null ? new String(out.toByteArray()) : "";
			
			// Fields are found by text search rather than an XML parser: each value runs from its
			// marker to the next quote. The offsets 12 and 5 are the lengths of the markers
			// versionNum=" and url=".
			if (xml != null && !"".equals(xml) && xml.contains("versionNum=\"") && xml.contains("url=\"")) {
				xml = xml.replace("\r", "").replace("\n", "");
				xml = xml.substring(xml.indexOf("versionNum=\"") + 12);
				String newVersion = xml.substring(0, xml.indexOf("\""));
				System.out.println(newVersion);
				
				xml = xml.substring(xml.indexOf("url=\"") + 5);
				String downloadUrl = xml.substring(0, xml.indexOf("\""));
				System.out.println(downloadUrl);
				
				String oldVersion = null;
				try {
					oldVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
					System.out.println(oldVersion);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				//去掉版本号中的"."后按整数比较
				if (oldVersion != null && !"".equals(oldVersion) && newVersion != null && !"".equals(newVersion) && downloadUrl != null && !"".equals(downloadUrl)
						&& Integer.valueOf(newVersion.replace(".", "")) > Integer.valueOf(oldVersion.replace(".", ""))) {
					return downloadUrl;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(final Object result) {
			// Marked done even when no update was found or the check failed.
			isHavaCheckNewVersion = true;
			if (result != null) {
				// Shows the download URL as a toast. On confirm, the URL is opened with
				// ACTION_VIEW so the system picks an app to handle it.
				Toast.makeText(MainActivity.this, (String)result, Toast.LENGTH_LONG).show();
				AlertDialog.Builder builder =new AlertDialog.Builder(MainActivity.this);  
				builder.setTitle("版本更新提示:");  
				builder.setMessage("检测到新版本,是否更新?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			        	   Uri uri = Uri.parse((String)result);
			        	   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			        	   startActivity(intent);
			           }
			       })
			    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int id) {
			        	   dialog.cancel();
			           }
			       });
				AlertDialog  alert = builder.create();  
				alert.show();
			}
		}
		
	}
	
}
