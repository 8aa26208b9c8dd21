/*
 * Starts AppActivity under Robolectric and drives the game's commands through KYPlatform.call,
 * reading the outcome from the log. The Cocos2dxJavascriptJavaBridge tag shows what reached the
 * game's script, and the AkSDK tag shows what went to the SDK. The tests cover unpacking the
 * expansion file, the download path, login, result-code mapping, the fixed share and web texts,
 * role pushes, buried points, payment and the lifecycle.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import cc.sylerel.framework.global.GooglePlayExpansionDownload;
import cc.sylerel.openapi.AkSDK;

import com.fenrelia.KYPlatform;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * The script call sent once the resources are unpacked and the game has asked initSDK, in
	 * either order: code 141 with empty data, quoted as KYPlatform.callback writes it.
	 */
	private static final String READY = "KYPlatform.callback(141,\"\")";

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** What the game's script received. */
	private static List<String> scripts() {
		return logs("Cocos2dxJavascriptJavaBridge");
	}

	private static List<String> sdk() {
		return logs("AkSDK");
	}

	private static String call(String... datas) {
		String answer = KYPlatform.call(datas);
		// Running the main looper after each call lets whatever the command queued on the main
		// thread finish before the test checks.
		shadowOf(getMainLooper()).idle();
		return answer;
	}

	private static ActivityController<AppActivity> launch() {
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Launch also runs the looper, so work queued during onCreate, such as the SDK init and
		// the expansion check, is done before the test looks.
		shadowOf(getMainLooper()).idle();
		return controller;
	}

	/** Puts the main expansion file where Google Play would. */
	private static void putMainExpansionFile(byte[] content) throws IOException {
		// The path matches getExpansionFilesFullPath for this package with version code 1:
		// Android/obb, the package, then main.1.package.obb under external storage.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.garrizo.ttmrj.sea/main.1.com.garrizo.ttmrj.sea.obb");
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), content);
	}

	private static byte[] smallZip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// A folder entry and then one file, so unzip takes both of its branches; the file
			// holds the four bytes "game".
			zip.putNextEntry(new ZipEntry("res/"));
			zip.putNextEntry(new ZipEntry("res/script.js"));
			zip.write("game".getBytes());
		}
		return bytes.toByteArray();
	}

	/** Waits up to five seconds for the unpacking thread, running the main thread's queue meanwhile only if runMain. */
	private static boolean waitFor(boolean runMain, BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 10 ms make the five-second limit. Skipping the main looper shows the work
		// runs off the main thread, and the final read counts a completion that lands in the last
		// round.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			if (runMain) shadowOf(getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	private static File filesDir(String path) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
	}

	/** The start: the README's start command runs this one. */
	@Test
	public void startUnpacksTheExpansionFileAndTheGameGetsReadyAfterInitSdk() throws Exception {
		ShadowLog.stream = System.out;
		putMainExpansionFile(smallZip());
		launch();

		assertTrue(sdk().contains("init com.garrizo.ttmrj.sea"));
		assertTrue(sdk().contains("buriedPoint 1"));
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertTrue(scripts().isEmpty());

		call("initSDK");
		// Unpacking runs on another thread, so the test waits for the first script call before
		// reading the files.
		waitFor(true, () -> !scripts().isEmpty());
		assertEquals("game", new String(Files.readAllBytes(filesDir("res/script.js").toPath())));
		assertTrue(filesDir("res/testFile").exists());
		assertEquals(Arrays.asList(READY), scripts());
	}

	@Test
	public void withoutTheExpansionFileTheLicenceIsRefusedAndTheWaitingDialogStays() {
		launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Without the file, the download service's licence check is refused here, so the dialog
		// stays up and initSDK alone sends nothing.
		assertTrue(logs("DownloaderService").get(0).contains("refused"));
		call("initSDK");
		assertTrue(scripts().isEmpty());
	}

	@Test
	public void withTheMarkerNothingIsUnpackedAndReadinessBeforeInitSdkSendsReady() throws Exception {
		putMainExpansionFile(smallZip());
		// An existing res/testFile marker means the resources count as unpacked: the zip is not
		// touched, and READY goes out as soon as initSDK is asked.
		filesDir("res/testFile").mkdirs();
		launch();
		assertFalse(filesDir("res/script.js").exists());
		assertTrue(scripts().isEmpty());
		call("initSDK");
		assertEquals(Arrays.asList(READY), scripts());
	}

	@Test
	public void aCorruptExpansionFileMakesNoMarkerAndSendsNoReady() throws Exception {
		// Bytes that are not a zip make unzip fail, so no marker is made; the test waits for the
		// failure text logged under KYPlatform.
		putMainExpansionFile("not a zip".getBytes());
		launch();
		call("initSDK");
		assertTrue(waitFor(true, () -> logs("KYPlatform").contains("###资源解压失败")));
		assertFalse(filesDir("res/testFile").exists());
		assertTrue(scripts().isEmpty());
	}

	/** Init asked first, resources after: the download service's completion unpacks them. */
	@Test
	public void downloadShowsProgressAndItsCompletionUnpacksAndSendsReady() throws Exception {
		launch();
		call("initSDK");
		GooglePlayExpansionDownload download = GooglePlayExpansionDownload.getInstance();
		// State 4 is not STATE_COMPLETED (5), so it only reaches the state listener, and the
		// platform shows a progress dialog.
		download.onDownloadStateChanged(4);
		shadowOf(getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// 250 of 1000 bytes done shows as 25 on the dialog.
		download.onDownloadProgress(new DownloadProgressInfo(1000, 250, 60000, 2f));
		assertEquals(25, progress.getProgress());
		assertTrue(scripts().isEmpty());

		// The file is put in place before state 5, which GooglePlayExpansionDownload turns into
		// CHECK_FINISHED, and that starts the unpack.
		putMainExpansionFile(smallZip());
		download.onDownloadStateChanged(5);
		// Unpacked while the main thread stays free.
		assertTrue(waitFor(false, () -> filesDir("res/testFile").exists()));
		waitFor(true, () -> !scripts().isEmpty());
		assertFalse(progress.isShowing());
		assertEquals(Arrays.asList(READY), scripts());
	}

	@Test
	public void showLoginAndUserCenterLogInAndSendTheLoginString() {
		launch();
		call("showLogin");
		call("enterUserCenter");
		// Each command logs in and sends the login string with code 143, which carries a guest
		// account number and a UUID-shaped token. The two script calls come out different.
		assertEquals(2, sdk().stream().filter(m -> m.startsWith("login ")).count());
		assertEquals(2, scripts().size());
		for (String script : scripts()) {
			assertTrue(script, script.matches("KYPlatform\\.callback\\(143,\"gameId=1000062&account=guest\\d+&token=[0-9a-f-]{36}"
					+ "&sdk_id=6007&gcid=10005&sh_ver=0&ky_id=0&ky_code=0\"\\)"));
		}
		assertFalse(scripts().get(0).equals(scripts().get(1)));
	}

	@Test
	public void sdkResultsMapToGameCodesAndFailedInitRunsAgainWhenTheGameAsksInitSdk() {
		launch();
		// Nine SDK codes, 4 to 12, give only eight game codes, so one of them sends nothing; 149
		// and 150 each appear twice.
		for (int code = 4; code <= 12; code++) {
			AkSDK.getInstance().getResultCallback().onResult(code, null);
		}
		List<String> codes = scripts().stream().map(s -> s.replaceAll("\\D", "")).collect(Collectors.toList());
		assertEquals(Arrays.asList("144", "149", "150", "149", "150", "146", "148", "156"), codes);

		// Result 2 does not start init again at once; the second init only comes when the game
		// calls initSDK.
		AkSDK.getInstance().getResultCallback().onResult(2, null);
		assertEquals(1, sdk().stream().filter(m -> m.startsWith("init ")).count());
		call("initSDK");
		assertEquals(2, sdk().stream().filter(m -> m.startsWith("init ")).count());
	}

	@Test
	public void pressbackLoginOutAndTheirQuestions() {
		launch();
		call("pressback");
		// pressback answers the game at once with code 155, and the two questions answer with the
		// strings "true" and "false".
		assertEquals(Arrays.asList("KYPlatform.callback(155,\"\")"), scripts());
		assertEquals("true", call("hasLoginOut"));
		assertEquals("false", call("hasUserCenter"));
		call("loginOut");
		assertTrue(sdk().get(sdk().size() - 1).startsWith("logout"));
	}

	@Test
	public void facebookInviteAndShareHandTheFixedTextsToTheSdk() {
		launch();
		call("facebookInvite");
		call("facebookShare");
		// The invite and share texts and links are fixed in the platform; the middle of the share
		// line is not checked.
		assertTrue(sdk().contains("FBGameInvite https://applink.example/game https://images.example/share.jpg"));
		assertTrue(sdk().stream().anyMatch(m -> m.startsWith("FBGameShare 美人劫 我命由我不由天")
				&& m.endsWith(" https://fanpage.example/game/ https://images.example/share.jpg")));
	}

	@Test
	public void openWebViewOpensTheFixedUrl() {
		Activity activity = launch().get();
		// The URL argument plays no part: the intent carries the platform's fixed page.
		call("openWebView", "https://other.example/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://fanpage.example/game/"), intent.getData());
	}

	@Test
	public void sendDataPushesTheRoleOnlyForServerRoleAndLevelEvents() {
		launch();
		for (String event : new String[] {"enterGameServer", "createRole", "levelChange", "setPlayerInfo", "setAccessToken", "other"}) {
			// Each event name also becomes the serverId, with s in front, so the pushed lines show
			// which events reached the SDK: only the first three.
			call("sendData", event, "s" + event, "Server", "r1", "Nick", "5");
		}
		List<String> pushed = sdk().stream().filter(m -> m.startsWith("roleUpLevel")).collect(Collectors.toList());
		assertEquals(Arrays.asList("senterGameServer", "screateRole", "slevelChange"),
				pushed.stream().map(m -> m.replaceAll(".*serverId=(\\S+).*", "$1")).collect(Collectors.toList()));
		assertEquals("roleUpLevel roleId=r1 roleName=Nick roleLevel=5 serverId=senterGameServer serverName=Server", pushed.get(0));

		// With only two fields, sendData keeps the earlier roleId, nick and level and changes just
		// serverId; levelChange still pushes.
		call("sendData", "levelChange", "s2");
		assertTrue(sdk().get(sdk().size() - 1).endsWith("roleLevel=5 serverId=s2 serverName=Server"));
	}

	@Test
	public void gameStartingAndGameCheckResSendBuriedPoints() {
		launch();
		call("gameStarting");
		call("gameCheckRes");
		List<String> sdk = sdk();
		// These follow buried point 1, which was sent at launch.
		assertEquals(Arrays.asList("buriedPoint 2", "buriedPoint 3"), sdk.subList(sdk.size() - 2, sdk.size()));
	}

	@Test
	public void showPayPageBuildsTheOrderFromItsFields() {
		launch();
		// Positions count from the command name at 0: serverId 1, roleId 2, nick 4, price 7, name
		// 8, amount 9, order 10, notify base 11, productId 15. The name joins amount and name as
		// 60Gems, cpBill puts digits before order7, and the notify URL adds ft.php to the base.
		// serverName stays null and the level shows 1.
		call("showPayPage", "s1", "uid", "-", "Nick", "-", "-", "6.99", "Gems", "60", "order7", "https://pay.example/pay_", "-", "-", "-", "gems60");
		String pay = sdk().stream().filter(m -> m.startsWith("pay cpBill=")).findFirst().get();
		assertTrue(pay, pay.matches("pay cpBill=\\d+order7 productId=gems60 productName=60Gems productDesc=首次充值双倍 serverId=s1 "
				+ "serverName=null roleId=uid roleName=Nick roleLevel=1 price=6.99 extension=order7 payNotifyUrl=https://pay.example/pay_ft.php"));
		// The SDK reports the order unpaid, and no result reaches the script.
		assertTrue(sdk().contains("pay: unpaid"));
		assertTrue(scripts().isEmpty());
	}

	@Test
	public void eachLifecycleCallReachesTheSdk() {
		ActivityController<AppActivity> controller = launch();
		AppActivity activity = controller.get();
		// Runs the rest of the lifecycle in order; onActivityResult and onBackPressed are called
		// directly on the activity.
		controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
		controller.newIntent(new Intent());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		activity.onBackPressed();
		List<String> expected = Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onSaveInstanceState", "onStop",
				"onRestart", "onNewIntent", "onConfigurationChanged", "onActivityResult 7", "onBackPressed");
		// containsAll checks that each call reached the SDK, but not the order they arrived in.
		assertTrue(sdk().toString(), sdk().containsAll(expected));
	}
}
