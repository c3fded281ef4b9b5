/*
 * Unit tests of the dispatch pieces under Robolectric: the app config fetch against ConfigServer,
 * the three error mappers, StrategySelector's modes, and BinderConnection's hand-off of a binder.
 * Support.resetSdk runs before and after each test, so static state such as AdConfig.mode,
 * adConfigs and weightList set by one test does not reach the next.
 */
package ads.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.util.Base64;

import app.ad.AdConfig;
import app.ad.BiddingErrorMapper;
import app.ad.ErrorMapper;
import app.ad.RewardErrorMapper;
import app.binding.BinderConnection;
import app.net.AppConfigClient;
import app.strategy.StrategySelector;

import com.garbefen.topflowengine.entity.ErrorMessage;
import com.garbefen.topflowengine.impl.OnHttpListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.ConfigServer;
import support.Support;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Before
    public void setUp() {
        Support.resetSdk();
    }

    @After
    public void tearDown() {
        Support.resetSdk();
    }

    /**
     * Blocks through Support.await until either callback has added an answer; the list then holds
     * a response String or an ErrorMessage.
     */
    private static List<Object> fetch(String appId) {
        List<Object> answers = new ArrayList<>();
        AppConfigClient.getInstance().fetchAppConfig(appId, new OnHttpListener() {
            public void onSuccess(String response) {
                answers.add(response);
            }

            public void onFail(ErrorMessage message) {
                answers.add(message);
            }
        });
        Support.await(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void fetchAppConfigAnswersTheServersBodyOr19001WhenNothingListens() throws Exception {
        ConfigServer.start();
        // With the server up, the body is JSON whose code is 2000 and whose result is the Base64
        // config, carrying the requested app id as its name.
        JSONObject body = new JSONObject((String) fetch("TEST_APP_ID_PLACEHOLDER").get(0));
        assertEquals(2000, body.getInt("code"));
        String config = new String(Base64.decode(body.getString("result"), Base64.DEFAULT));
        assertEquals("TEST_APP_ID_PLACEHOLDER", new JSONObject(config).getString("name"));

        // Stopping the server turns the same fetch into onFail with code 19001.
        ConfigServer.stop();
        assertEquals(19001, ((ErrorMessage) fetch("TEST_APP_ID_PLACEHOLDER").get(0)).errorCode);
    }

    @Test
    public void errorMappersTellRetryFromNoRetry() {
        // ErrorMapper gives errorCode 0 for -3 and for an unlisted code such as 12345, and a
        // message for the other listed codes.
        assertEquals(0, ErrorMapper.fromCode(-3).errorCode);
        assertEquals("请求频率太高", ErrorMapper.fromCode(-8).errorMessage);
        assertEquals("检查网络连接或者查看是否设置了代理", ErrorMapper.fromCode(-2).errorMessage);
        assertEquals("不支持重试", ErrorMapper.fromCode(60007).errorMessage);
        assertEquals("海外ip请求中国服务器导致", ErrorMapper.fromCode(40026).errorMessage);
        assertEquals(0, ErrorMapper.fromCode(12345).errorCode);

        // BiddingErrorMapper: 109506 and 109511 share a message, 109507 gets a different one, and
        // 5004 maps to errorCode 0.
        assertEquals("不支持重试", BiddingErrorMapper.fromCode(107006).errorMessage);
        assertEquals("非法设备", BiddingErrorMapper.fromCode(107007).errorMessage);
        assertEquals("禁止重试", BiddingErrorMapper.fromCode(6000).errorMessage);
        assertEquals(BiddingErrorMapper.fromCode(109506).errorMessage, BiddingErrorMapper.fromCode(109511).errorMessage);
        assertNotEquals(BiddingErrorMapper.fromCode(109506).errorMessage, BiddingErrorMapper.fromCode(109507).errorMessage);
        assertEquals(0, BiddingErrorMapper.fromCode(5004).errorCode);

        // RewardErrorMapper gives 60007 a different message than ErrorMapper does, maps 60018 to
        // errorCode 1, and maps 60008 and 1 to 0.
        assertEquals("加载错误", RewardErrorMapper.fromCode(60007).errorMessage);
        assertEquals(1, RewardErrorMapper.fromCode(60018).errorCode);
        assertEquals(0, RewardErrorMapper.fromCode(60008).errorCode);
        assertEquals(0, RewardErrorMapper.fromCode(1).errorCode);
    }

    /**
     * Builds a platform with only its id and priority set, which is all the selector reads in
     * these cases.
     */
    private static app.ad.config.AdConfig.AdPlatform platform(int id, int priority) {
        app.ad.config.AdConfig.AdPlatform platform = new app.ad.config.AdConfig.AdPlatform();
        platform.platformId = id;
        platform.priority = priority;
        return platform;
    }

    @Test
    public void strategyModesPickPlatformIds() {
        StrategySelector selector = StrategySelector.getInstance();
        // 0: weighted; a zero priority is never picked
        AdConfig.mode = 0;
        // The null entry and platform 0, whose priority is zero, are both skipped, so all 50 draws
        // give 2.
        AdConfig.adConfigs = Arrays.asList(platform(0, 0), null, platform(2, 3));
        for (int i = 0; i < 50; i++) {
            assertEquals(2, selector.getFullId());
        }
        AdConfig.adConfigs = Arrays.asList(platform(0, 0));
        // With only zero priorities nothing can be chosen, and the answer is -1.
        assertEquals(-1, selector.getBannerId());
        // 1: round robin walks weightList in order, shared by every slot
        AdConfig.mode = 1;
        AdConfig.weightList = Arrays.asList(3, 1, 0);
        // One cursor is shared by all slots: full, interstitial, feed and reward video take 3, 1
        // and 0 in turn, then wrap back to 3.
        assertEquals(Arrays.asList(3, 1, 0, 3), Arrays.asList(selector.getFullId(), selector.getInterstitialId(),
                selector.getFeedId(), selector.getRewardVideoId()));
        AdConfig.weightList = new ArrayList<>();
        // An empty weightList leaves nothing to walk, so the answer is -1.
        assertEquals(-1, selector.getFullId());
        // 2, 3 and unknown modes choose nothing
        for (int mode : new int[]{2, 3, 7}) {
            AdConfig.mode = mode;
            assertEquals(-1, selector.getBannerId());
        }
    }

    @Test
    public void binderConnectionHandsTheBinderToTheQueue() throws Exception {
        BinderConnection connection = new BinderConnection();
        Binder binder = new Binder();
        // A null component name is accepted, and the binder is queued exactly once; poll waits up
        // to 5 s for it, and the queue is then empty.
        connection.onServiceConnected(null, binder);
        assertSame(binder, connection.binderQueue.poll(5, TimeUnit.SECONDS));
        assertTrue(connection.binderQueue.isEmpty());
    }
}
