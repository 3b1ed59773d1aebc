/*
 * Screen for planning a route to a target point; onCreate only reads the target longitude and
 * latitude from the launching intent.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.LocationClient;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.UyaoApplication;

public class RoutePlanActivity extends Activity {
	LogFactory logger=LogFactory.getLogger(RoutePlanActivity.class);

	private UyaoApplication app;
	private EditText editSt;
	private EditText editEn; 
    public LocationClient mLocationClient;
    
    // 浏览路线节点相关
    Button mBtnDrive = null;    // 进行驾车搜索
    Button mBtnTransit = null;  // 进行公交搜索
    Button mBtnWalk = null;     // 进行步行搜索
    Button mBtnPre = null;      // 上一个节点
    Button mBtnNext = null;     // 下一个节点
    int nodeIndex = -2;         // 节点索引,供浏览节点时使用
    
    private Double lngTarget;
    private Double latTarget;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both extras default to 0 when the intent lacks them, so a missing target reads as
        // longitude 0, latitude 0.
        lngTarget=getIntent().getDoubleExtra("lngTarget", 0);
        latTarget=getIntent().getDoubleExtra("latTarget", 0);
    }
}
