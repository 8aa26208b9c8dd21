/*
 * Connects a game's platform layer (BasePlatform) to AkSDK and Google Play expansion-file
 * handling. It forwards Android activity lifecycle calls to AkSDK and sets up the SDK in callInit.
 * It turns AkSDK result codes into numbered KYPlatform.callback events, and handles login, logout,
 * payment, role reports and Facebook share or invite. Two flags share the start-up gate:
 * _needInited is set when the game calls initSDK, and _initComplete is set once expansion
 * resources are found or extracted. chkComplete sends 141 only when both are true, so whichever of
 * the two happens second sends it.
 */
package com.fenrelia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.bean.AkRoleParam;
import cc.sylerel.framework.callback.AkResultCallback;
import cc.sylerel.framework.callback.IShowLogoCallBack;
import cc.sylerel.framework.global.FacebookInterface;
import cc.sylerel.framework.global.GooglePlayDownloadListener;
import cc.sylerel.framework.global.GooglePlayExpansionDownload;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.utils.ZipHelper;
import cc.sylerel.openapi.AkSDK;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

import org.json.JSONObject;

public class XMSDKPlatform extends BasePlatform implements View.OnClickListener {
	/**
	 * Set true in unZipResources, either when the marker already exists or after a clean
	 * extraction. It is never reset in the code shown.
	 */
	private Boolean _initComplete = false;
	/**
	 * Set by result code 2 and cleared in callInit, so initSDK re-runs callInit only after a
	 * reported failure.
	 */
	private Boolean _initFailed = false;
	private Boolean _needInited = false;
	
	/**
	 * Both dialogs are created in callInit and bound to _app, so they are null before onCreate.
	 * Every listener that shows or cancels them depends on that order.
	 */
	ProgressDialog progressDialog;  
	ProgressDialog waitingDialog;
    /**
     * Scale for the download dialog, so the progress value is a percentage from 0 to 100.
     */
    final int MAX_PROGRESS = 100;  
    
    /**
     * gameId and subChannelId are sent in the login string, as gameId and gcid.
     */
    final String gameId = "1000062";  
    final String subChannelId = "10005";
	
	/**
	 * Title, Description, Url and ImageUrl are passed to FBGameShare. openWebView also opens Url.
	 */
	final String Title = "美人劫";
    final String Description = "我命由我不由天！一劍在手，天下我有！天龍斬，斬盡世間一切污穢！";
    final String Url = "https://fanpage.example/game/"; 
    final String ImageUrl = "https://images.example/share.jpg";

    FacebookInterface.OnFacebookGameShareListener GameShareListener = new FacebookInterface.OnFacebookGameShareListener() {
		
		@Override
		public void onFacebookGameShareFinished(int res, String message) {
		}
	};
	
	/**
	 * Used only by facebookInvite. The invite result goes to GameInviteListener, which ignores it.
	 */
	final String ApplinkUrl = "https://applink.example/game";
	final String PreviewImageUrl = "https://images.example/share.jpg";
	
	FacebookInterface.OnFacebookGameInviteListener GameInviteListener = new FacebookInterface.OnFacebookGameInviteListener() {
		
		@Override
		public void onFacebookGameInviteFinished(int res, String message) {
		}
	};
	
	public Boolean isDebug() {
		return true;
	}
	
	public String getSdkSuffix(String[] datas) {
		return "ft";
	}
	
	@Override
	public void onClick(View view){
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Called after super, so the SDK's login and pay screens still get their activity results.
		AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AkSDK.getInstance().onDestroy();
		// Ends the whole process once the SDK has been torn down.
		System.exit(0);
	}
	
	@Override
	public void onRestart() {
		// This and the other lifecycle overrides call super first, then the AkSDK method of the
		// same name.
		super.onRestart();
		AkSDK.getInstance().onRestart();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AkSDK.getInstance().onStart();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AkSDK.getInstance().onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AkSDK.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AkSDK.getInstance().onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		AkSDK.getInstance().onStop();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AkSDK.getInstance().onNewIntent(intent);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AkSDK.getInstance().onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AkSDK.getInstance().onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// callInit runs before AkSDK.onCreate, so the SDK is initialised, set to language "tw" and
		// has its callbacks before it sees onCreate.
		callInit();
		
		AkSDK.getInstance().onCreate(bundle);
	}
	
	/**
	 * Each call builds new dialogs and registers the expansion listeners and the result callback
	 * again. This matters because initSDK can call it a second time after a failure.
	 */
	private void callInit(){
		print("###开始初始化");
		waitingDialog = new ProgressDialog(_app);
		progressDialog = new ProgressDialog(_app);
		
		setGooglePlayExpansionListener();
		
		AkSDK.getInstance().init(_app);
		AkSDK.getInstance().setSdkLanguage("tw");
		_initFailed = false;
		
		AkSDK.getInstance().showLogo(_app,30, new IShowLogoCallBack() {

			@Override
			public void onFinished(String str, int i) {
			}
		});
		
		AkSDK.getInstance().setResultCallback(new AkResultCallback() {
			@Override
			public void onResult(int code, JSONObject extension) {
				switch (code) {
				// The indeterminate dialog stays up until CHECK_FINISHED, download state 4, or a
				// finished extraction cancels it.
				case 1: //初始化成功
					waitingDialog.setTitle("开始资源包检测");
					waitingDialog.setMessage("正在检测中");
					waitingDialog.setIndeterminate(true);
					waitingDialog.show();
					print("###初始化成功，开始OBB资源包检测---OPEN_GAME_CHECK_RES");
					AkSDK.getInstance().buriedPoint(1);
					break;
					
				case 2: //初始化失败
					print("###初始化失败");
					// Retried by callInit when the game next asks initSDK.
					_initFailed = true;
					break;
					
				case 3: //登录成功
					// optString returns "" for a missing key, so the login string still gets its
					// eight fields.
					String account = extension.optString("account");
					String token = extension.optString("token");
					
					// Eight placeholders fill in order. sh_ver and ky_id are always "0", and
					// subChannelId is sent as gcid. Example start: "gameId=1000062&account=...".
					String loginRet = String.format("gameId=%s&account=%s&token=%s&sdk_id=%s&gcid=%s&sh_ver=%s&ky_id=%s&ky_code=%s",
															gameId,
															account,  //游戏账号
															token,  //登入凭证
															getSDKId(), 
															subChannelId, //子渠道
															"0", 
															"0", 
															getFenreliaId()); //酷游ID
											
					print("###登录串：" + loginRet);
					// Only event 143 carries a payload. Every other code shown here sends an empty
					// string.
					KYPlatform.callback(143, loginRet);
					break;
					
				case 4: //登录失败
					KYPlatform.callback(144, "");
					break;
					
				// Codes 5 and 7 both send 149, and 6 and 8 both send 150. Code 10 and any unlisted
				// code fall to default and send nothing.
				case 5: //切换账号成功
					print("###切换账号成功");
					KYPlatform.callback(149, "");
					break;
					
				case 6:
					KYPlatform.callback(150, "");
					break;
					
				case 7:
					KYPlatform.callback(149, "");
					break;
					
				case 8:
					KYPlatform.callback(150, "");
					break;
					
				case 9:
					KYPlatform.callback(146, "");
					break;
					
				case 11:
					KYPlatform.callback(148, "");
					break;
					
				case 12:
					KYPlatform.callback(156, "");
					break;
					
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Called from initSDK and from both completion paths of unZipResources. Each call made while
	 * both flags are true sends 141 again.
	 */
	private void chkComplete(){
		if(_initComplete && _needInited)
			KYPlatform.callback(141, "");
	}
	
	@Override
	public String initSDK(String[] datas) {
		// Set before chkComplete, so if resources were ready earlier, 141 is sent during this
		// call.
		_needInited = true;
		chkComplete();
		
		// SDK登陆初始化失败
		if(_initFailed)
		{
			// The retry is posted to the main thread, so it runs after this method has already
			// returned the super result.
			Utils.runOnMain(new Handler.Callback() {					
				@Override
				public boolean handleMessage(Message arg0) {						 
					callInit();
					return false;
				}
			});		
		}
		return super.initSDK(datas);
	}
	
	@Override
	public String showLogin(String[] datas) {
		print("启动登录界面");
		// The outcome comes back later through the result callback: code 3 sends the login string
		// and code 4 sends 144.
		AkSDK.getInstance().login();
		return super.showLogin(datas);
	}
	
	@Override
	public void pressback(String[] datas) {
		// 155 is sent before the base class handles the back press.
		KYPlatform.callback(155, "");
		super.pressback(datas);
	}
	
	@Override
	public String hasLoginOut(String[] datas) {
        // Reports logout as supported. loginOut then calls AkSDK.logout, and result codes 6 or 8
        // send 150.
        return "true";
	}
	
	@Override
	public String loginOut(String[] datas) {
		print("准备退出登录");
		AkSDK.getInstance().logout();
		return super.loginOut(datas);
	}
	
	@Override
	public String hasUserCenter(String[] datas) {
		// No user center is offered, and enterUserCenter just opens the login screen again.
		return "false";
	}
	
	@Override
	public String enterUserCenter(String[] datas) {
		return showLogin(datas);
	}
	
	@Override
	public String facebookInvite(String[] datas) {
		AkSDK.getInstance().FBGameInvite(ApplinkUrl, PreviewImageUrl, GameInviteListener);
		return "";
	}
	
	@Override
	public String facebookShare(String[] datas) {
		// Returns "" at once. The share result reaches only GameShareListener, which ignores it.
		AkSDK.getInstance().FBGameShare(Title, Description, Url, ImageUrl, GameShareListener);
	    return "";
	}
	
	@Override
	public String openWebView(String[] datas) {
		// Ignores datas and always opens the fixed Url with an ACTION_VIEW intent.
		Intent intent = new Intent();     
        intent.setAction("android.intent.action.VIEW");    
        intent.setData(Uri.parse(Url));
        _app.startActivity(intent);
		return "";
	}
	
	@Override
	public String sendData(String[] datas) {
		super.sendData(datas);
		
		// datas[1] names the event. With fewer than two elements, super.sendData still runs but
		// nothing is sent to AkSDK.
		if (datas.length > 1) {
			final String callFunc = datas[1];

			Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message arg0) {

					// Only enterGameServer, createRole and levelChange report. setPlayerInfo,
					// setAccessToken and unknown names leave up false.
					boolean up = false;
					if (callFunc.equals("setPlayerInfo")) {
						up = false;
					} else if (callFunc.equals("enterGameServer")) {
						up = true;
					} else if (callFunc.equals("createRole")) {
						up = true;
					} else if (callFunc.equals("levelChange")) {
						up = true;
					} else if (callFunc.equals("setAccessToken")) {
					}
					
					if(up)
					{
						print("up");
						// roleId, nick, level, serverId and serverName are inherited fields, read
						// when the posted callback runs rather than when sendData was called.
						AkRoleParam roleParam = new AkRoleParam();
						
						roleParam.setRoleId(roleId);
						roleParam.setRoleName(nick);
						roleParam.setRoleLevel(level);
						roleParam.setServerId(serverId);
						roleParam.setServerName(serverName);
						
						AkSDK.getInstance().roleUpLevel(roleParam);
					}
					return false;
				}
			});
		}
        return "";
	}
	
	@Override
	public String gameStarting(String[] datas) {
		print("###游戏启动中---GAME_STARTING");
		// gameStarting and gameCheckRes report points 2 and 3. Point 1 is reported in result code
		// 1.
		AkSDK.getInstance().buriedPoint(2);
		return "";		
	}
	
	@Override
	public String gameCheckRes(String[] datas) {
		print("###进入游戏资源检测中---ENTER_GAME_CHECK_RES");
		AkSDK.getInstance().buriedPoint(3);
		return "";
	}
	
	@Override
	public String showPayPage(final String[] datas) {
		// Needs at least 16 elements in datas, since index 15 is read. The fields are read on the
		// main thread, and the super result is returned without waiting for them.
		Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message arg0) {
				String orderId = datas[10];
				String roleUid = datas[2];
				String roleName = datas[4];
				String serverId = datas[1];
				String productName = datas[8];
				String productId = datas[15];
				String productNum = datas[9];
				// Count and name are joined with no separator, so "60" and "Gems" give "60Gems".
				String payInfo = productNum + productName;
				String feeString = datas[7];
				String notifyUrl = datas[11] + getSdkSuffix(datas) + ".php";

				print("###pay:" + notifyUrl);

				print("#########" + level);
				// This writes the inherited level field itself, so later role reports also see
				// "1".
				if(level == null) level = "1";
				
				AkPayParam payParam = new AkPayParam();
				
				// The millisecond time is prefixed to the order id, so 123 and "A12" give
				// "123A12". setExtension keeps the plain orderId.
				payParam.setCpBill(System.currentTimeMillis() + orderId);
				payParam.setProductId(productId);
				payParam.setProductName(payInfo);
				payParam.setProductDesc("首次充值双倍");
				payParam.setServerId(serverId);
				payParam.setServerName(serverName);
				payParam.setRoleId(roleUid);
				payParam.setRoleName(roleName);
				payParam.setRoleLevel(level);
				payParam.setPrice(feeString);
				payParam.setExtension(orderId);
				payParam.setPayNotifyUrl(notifyUrl);
				AkSDK.getInstance().pay(payParam);
				return false;
			}
		});

		return super.showPayPage(datas);
	}
	
	
	   /**
	    * Registers three listeners on the GooglePlayExpansionDownload singleton. callInit calls
	    * this before AkSDK.init.
	    */
	   public void setGooglePlayExpansionListener(){

	        //1.检查或下载扩展文件的回调
	       GooglePlayExpansionDownload.getInstance().setCheckDownloadRequired(new GooglePlayDownloadListener.onCheckDownloadRequired(){

	           @Override
	           public void onFinish(int progress) {
	               AKLogUtil.d("setCheckDownloadRequired", progress + "");

	               // Values 0, 1 and 2 are only logged. CHECK_FINISHED closes the waiting dialog
	               // and starts unZipResources, and other values are ignored.
	               switch (progress){
	                   case 0:
	                       print("###文件已经存在或者当前正在下载");
	                       break;

	                   case 1:
	                       print("###需要授权验证来获取下载扩展文件的URL");
	                       break;

	                   case 2:
	                       print("###扩展文件的URL已经获取到了，但是还没开始下载");
	                       break;

	                   // The dialog is dismissed on the main thread; unZipResources extracts on a
	                   // thread of its own.
	                   case GooglePlayExpansionDownload.CHECK_FINISHED:
	                       Utils.runOnMain(new Handler.Callback() {
								@Override
								public boolean handleMessage(Message arg0) {
									print("###完成谷歌游戏资源检查");
			                       	waitingDialog.cancel();
									return false;
								}
							});
	                       unZipResources();
	                       break;
	               }
	           }

	       });

	        //2.检查或下载扩展文件的状态回调
	        GooglePlayExpansionDownload.getInstance().setDownloadStateChangedListener(new GooglePlayDownloadListener.onDownloadStateChanged(){

	            @Override
	            public void onFinish(int newState) {
	                AKLogUtil.d("setDownloadStateChangedListener", newState + "");
	                // State 4 replaces the waiting dialog with a non-cancelable horizontal bar
	                // reset to 0 of MAX_PROGRESS. STATE_COMPLETED closes that bar, and other
	                // states are ignored.
	                switch (newState){
	                     case 4: // 下载中
	                         print("###正在下载");
								Utils.runOnMain(new Handler.Callback() {
									@Override
									public boolean handleMessage(Message arg0) {
										print("###完成谷歌游戏资源检查");
								       	waitingDialog.cancel();
								       	
							            progressDialog.setProgress(0);
							            progressDialog.setTitle("资源包下载中");  
							            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
							            progressDialog.setMax(MAX_PROGRESS);  
							            progressDialog.setCancelable(false);  
							            progressDialog.show();  

										return false;
									}
								});
	                         break;

	                     case GooglePlayExpansionDownload.STATE_COMPLETED: // 下载完成
	                         print("###显示进度完成为100%");
	                         progressDialog.cancel();
	                         break;
	                }
	            }

	        });

	        //3.下载扩展文件的进度回调
	        GooglePlayExpansionDownload.getInstance().setDownloadProgressListener(new GooglePlayDownloadListener.onDownloadProgress(){

	            @Override
	            public void onFinish(DownloadProgressInfo progressInfo) {
	                // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives
	                // 250*MAX_PROGRESS/1000 = 25, whereas 250/1000*MAX_PROGRESS would give 0.
	                progressDialog.setProgress((int)(progressInfo.mOverallProgress * MAX_PROGRESS / progressInfo.mOverallTotal));

	                // The logged percent uses a literal 100, which gives the same value as the
	                // dialog because MAX_PROGRESS is 100.
	                AKLogUtil.d("setDownloadProgressListener",
	                        Helpers.getDownloadProgressString(progressInfo.mOverallProgress, progressInfo.mOverallTotal) + ":  "
	                                + Helpers.getTimeRemaining(progressInfo.mTimeRemaining) + ":  "
	                                + Helpers.getSpeedString(progressInfo.mCurrentSpeed) + "KB/S:  "
	                                + progressInfo.mOverallProgress * 100 / progressInfo.mOverallTotal + "%");
	                print("###界面显示下载进度...");
	            }
	        });
	    }
	   
	   	/**
	   	 * 141 is reached here only when the marker already exists or extraction succeeds. A
	   	 * missing archive, a zip error or an exception leaves _initComplete false, so nothing is
	   	 * sent.
	   	 */
	   	public void unZipResources() {

	        // Resolved before the thread starts so the final local can be captured by the Runnable.
	        final String mainFileFullPath = GooglePlayExpansionDownload.getInstance().getExpansionFilesFullPath(true);

	        if (isUnzipNeeded()) {

	            // A large archive would freeze the main thread, so it is extracted on its own.
	            new Thread(new Runnable() {
	                public void run() {
	                	
	                    File zipfile = new File(mainFileFullPath);
	                    // Extraction goes into the app's internal files directory, the same tree
	                    // that holds the res/testFile marker.
	                    String targetFolder = _app.getFilesDir().getPath();
	                    print("###释放目录：" + targetFolder);

	                    // If the archive file is missing, the thread ends without logging or
	                    // setting any flag.
	                    if(zipfile.exists()){
	                        try {
	                            File file = new File(targetFolder);

	                            ZipHelper.unzip(mainFileFullPath, file);

	                            if (file.exists()) {
	                                Log.e("", "unzipped : " + file.getAbsolutePath());
	                            }

	                            // ZipHelper.unzip reports failure through isZipError rather than
	                            // by throwing, so it must be checked after every unzip.
	                            if (ZipHelper.isZipError()) {
	                                print("###资源解压失败");

	                            } else {
	                                print("###释放资源成功，准备进入游戏");
	                                
	                                // Must match the path tested in isUnzipNeeded. Creating it
	                                // only after a clean unzip means a failed extraction is
	                                // retried on the next start.
	                                String markerPath = _app.getFilesDir().getPath() + "/res/testFile";
	                                
	                                print("###写入标记文件，判断下次是否需要释放：" + markerPath);
	                                
	                                File mfile = new File(markerPath);
	                                if (!mfile.exists()) {
	                                	print("###创健标记文件");
	                                    // mkdirs makes the marker a directory and creates res as
	                                    // well if it is absent.
	                                    mfile.mkdirs();
	                                }
	                                
	                                // The flag and chkComplete run on the main thread, the same
	                                // thread initSDK's retry is posted to.
	                                Utils.runOnMain(new Handler.Callback() {
										@Override
										public boolean handleMessage(Message arg0) {
											print("###完成谷歌游戏资源检查");
									       	waitingDialog.cancel();
											_initComplete = true;
											chkComplete();
											return false;
										}
									});
	                            }

	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                    }

	                }
	            }).start();

	        }else{
	            print("###无需释放资源，直接进入游戏");
	            // In this path the flag is set and chkComplete runs on the calling thread, with no
	            // post to the main thread.
	            _initComplete = true;
       			chkComplete();
	        }
	    }
	   	
	    /**
	     * True when the marker is absent. The marker is a directory created by mkdirs, and
	     * exists() is true for it.
	     */
	    public boolean isUnzipNeeded(){

	    	// Must stay identical to the marker path written in unZipResources, or extraction
	    	// would repeat on every start.
	    	String markerPath = _app.getFilesDir().getPath() + "/res/testFile";
	        print("###检测obb资源路径：" + markerPath);
	        File file = new File(markerPath);

	        boolean isDecompression = false;

	        if (!file.exists()){

	            print("###没有obb游戏资源");
	            isDecompression = true;

	        }else{
	            print("###有obb游戏资源");
	        }

	        return isDecompression;
	    }

}
