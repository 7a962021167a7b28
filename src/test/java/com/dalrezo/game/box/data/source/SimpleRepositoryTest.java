package com.dalrezo.game.box.data.source;

import com.amlzq.android.bean.ObjectBean;
import com.dalrezo.game.box.Injection;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.data.bean.HomePageBean;
import com.dalrezo.game.box.data.bean.UpgradeInfo;
import com.dalrezo.game.box.data.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SimpleRepositoryTest {

    private SimpleRepository mRepository;

    @Before
    public void setUp() throws Exception {
        Host.startPortal();
        mRepository = Injection.provideSimpleRepository(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInWithTheRightPasswordGivesTheUserWithAToken() {
        ObjectBean<UserInfo> answer = mRepository.login("tester01", "pass1234").blockingFirst();
        assertEquals(answer.message, 0, answer.code);
        assertEquals("tester01", answer.data.getUserName());
        assertFalse(answer.data.getAccessToken().isEmpty());
    }

    @Test
    public void signInWithAWrongPasswordOrAccountIsRefused() {
        ObjectBean<UserInfo> wrong = mRepository.login("tester01", "wrong").blockingFirst();
        assertNotEquals(0, wrong.code);
        assertFalse(wrong.message.isEmpty());
        assertNotEquals(0, mRepository.login("nobody", "pass1234").blockingFirst().code);
    }

    @Test
    public void aNewAccountRegistersAndThenSignsIn() {
        ObjectBean<UserInfo> registered = mRepository.register("newcomer", "pass123").blockingFirst();
        assertEquals(registered.message, 0, registered.code);
        ObjectBean<UserInfo> signedIn = mRepository.login("newcomer", "pass123").blockingFirst();
        assertEquals(0, signedIn.code);
        assertEquals(registered.data.getUserId(), signedIn.data.getUserId());
    }

    @Test
    public void aTakenAccountIsRefused() {
        ObjectBean<UserInfo> answer = mRepository.register("tester01", "other").blockingFirst();
        assertNotEquals(0, answer.code);
        assertFalse(answer.message.isEmpty());
    }

    @Test
    public void theHomeFeedCarriesTheServersGames() {
        ObjectBean<HomePageBean> answer = mRepository.getHomeData().blockingFirst();
        assertEquals(0, answer.code);
        assertFalse(answer.data.getHot().isEmpty());
        assertNotNull(answer.data.getHot().get(0).getAppName());
        assertFalse(answer.data.getNews().isEmpty());
    }

    @Test
    public void theServerSettingsCarryTheVersion() {
        ObjectBean<UpgradeInfo> answer = mRepository.getUpgradeInfo().blockingFirst();
        assertEquals(0, answer.code);
        assertEquals("1.0.10", answer.data.getVersionName());
        assertEquals(11, answer.data.getVersionCode());
    }
}
