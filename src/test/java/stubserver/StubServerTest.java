package stubserver;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.http.RequestParams;

import java.util.function.Consumer;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.server.AppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private static JSONObject answer(Consumer<QueryCallBack> call) {
        String[] out = new String[1];
        call.accept(new QueryCallBack() {
            @Override
            public void onSuccess(String value) {
                out[0] = value;
            }

            @Override
            public void onFinished() {
            }
        });
        AppTestSupport.waitFor(() -> out[0] != null);
        return JSON.parseObject(out[0]);
    }

    /** A GET as the message screens build it: Bearer token and imsi. */
    private static JSONObject v2(String url, Object... query) {
        RequestParams p = new RequestParams(url);
        p.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        p.addQueryStringParameter("imsi", ApiClient.getImsi());
        for (int i = 0; i < query.length; i += 2) p.addQueryStringParameter((String) query[i], query[i + 1]);
        return answer(cb -> ApiClient.HttpGet(p, cb));
    }

    private static boolean favourite(int newsId) {
        return answer(cb -> ApiByUser.GetFavoriteList(1, cb)).getJSONObject("ReturnValue").getJSONArray("data")
                .stream().anyMatch(o -> ((JSONObject) o).getIntValue("ID") == newsId);
    }

    @Test
    public void loginFavouriteAndMessageReadChangeLaterAnswers() {
        AppTestSupport.init();
        AppTestSupport.logout();
        String mobile = "137" + (10000000 + (System.nanoTime() & 0x3ffffff) % 89999999);
        assertTrue(answer(cb -> ApiByUser.Register(mobile, AppTestSupport.PASSWORD, "Tester", "Co", "", cb)).getBooleanValue("IsSuccess"));
        AppTestSupport.logout();
        try {
            // a visitor is refused
            assertFalse(answer(cb -> ApiByUser.GetFavoriteList(1, cb)).getBooleanValue("IsSuccess"));
            assertFalse(v2(URLs.Users.UNREAD_MSG_URL).getBooleanValue("IsSuccess"));

            AppTestSupport.login(Robolectric.buildActivity(Activity.class).setup().get(), mobile);
            assertFalse(favourite(3));
            assertTrue(answer(cb -> ApiByNews.SetFav(3, 10, 1, cb)).getBooleanValue("IsSuccess"));
            assertTrue(favourite(3));

            int unread = v2(URLs.Users.UNREAD_MSG_URL).getIntValue("ReturnValue");
            JSONObject first = v2(URLs.Users.MSG_LIST_URL, "pageIndex", 1, "pageSize", 20)
                    .getJSONObject("ReturnValue").getJSONArray("Items").getJSONObject(0);
            assertFalse(first.getBooleanValue("IsRead"));
            assertTrue(v2(URLs.Users.MSG_DETAIL_URL, "id", first.get("Id"), "FromID", first.get("FromID")).getBooleanValue("IsSuccess"));
            assertEquals(unread - 1, v2(URLs.Users.UNREAD_MSG_URL).getIntValue("ReturnValue"));
            assertTrue(v2(URLs.Users.MSG_LIST_URL, "pageIndex", 1, "pageSize", 20)
                    .getJSONObject("ReturnValue").getJSONArray("Items").getJSONObject(0).getBooleanValue("IsRead"));
        } finally {
            AppTestSupport.logout();
        }
    }
}
