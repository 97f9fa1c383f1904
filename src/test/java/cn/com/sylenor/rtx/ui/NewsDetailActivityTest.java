/*
 * Tests the first article screen, which adds comments to an article. It is started directly with
 * the intent extras that showNewsDetail would set. post opens the comment dialog, submits the text
 * and waits until it appears as the newest row, at the top. stars reads the server's first page of
 * comments and returns the star text of the comment with a given description. The tests cover
 * posting and liking, liking that stays with the right row as rows shift, refusal of an empty
 * comment, a hidden comment button for another account, and a favourite that persists on reopen.
 */
package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.com.sylenor.rtx.AppTestSupport;
import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.CommentItem;
import cn.com.sylenor.rtx.models.CommentResult;
import cn.com.sylenor.rtx.uikit.UIUtils;

import static cn.com.sylenor.rtx.ui.NewsDetailActivity2Test.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /** Started with the extras showNewsDetail gives an article screen. */
    static NewsDetailActivity open(int id, int appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("news_id", id).putExtra("app_id", appId).putExtra("entry", "10");
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    static void post(NewsDetailActivity a, String text) {
        a.findViewById(R.id.btn_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(text);
        d.findViewById(R.id.tv_submit).performClick();
        ListView list = a.findViewById(R.id.list_news);
        // Newest comments sit at index 0, so the wait ends only when this text heads the list.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0 && text.equals(row(list, 0, R.id.tv_remarks)));
    }

    static String row(ListView list, int i, int id) {
        return text(list.getChildAt(i).findViewById(id));
    }

    /**
     * Only the first page of ten comments is searched, newest first here; if no description
     * matches, the result is null.
     */
    static String stars(int newsId, String text) throws Exception {
        String all = NewsDetailActivity2Test.api("/api/Users/GetCommentList?imsi=1&newsid=" + newsId + "&pindex=1&psize=10");
        for (CommentItem c : GsonUtils.fromJson(all, CommentResult.class).ReturnValue.data)
            if (c.Description.equals(text)) return c.getStarNum();
        return null;
    }

    @Test
    public void postCommentsAndLikeOne() throws Exception {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity a = open(24, 501);
        TextView title = a.findViewById(R.id.tv_title);
        AppTestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals("钢市周评：成本支撑增强，钢价止跌企稳", title.getText().toString());
        // The nanoTime tag makes each run's comments unique, so stars() cannot match comments left
        // by earlier runs.
        String tag = "#" + System.nanoTime();
        post(a, "一楼" + tag);
        post(a, "二楼" + tag);
        ListView list = a.findViewById(R.id.list_news);
        // After two posts the first comment has moved down to row 1.
        assertEquals("一楼" + tag, row(list, 1, R.id.tv_remarks));

        // Like the newest: the +1 plays, a second later the count comes from the server.
        list.getChildAt(0).findViewById(R.id.zan_btn).performClick();
        // Advances the main looper's clock one second, so the delayed refresh that fetches the
        // server count can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        AppTestSupport.waitFor(() -> "1".equals(row(list, 0, R.id.tv_starnum)));
        // The server's count for the liked comment must match the row's displayed 1.
        assertEquals("1", stars(24, "二楼" + tag));
        // Each row's button has its own state: the liked one shows the liked colour beside an unliked one.
        int[] liked = list.getChildAt(0).findViewById(R.id.zan_btn).getBackground().getState();
        assertEquals(Color.parseColor("#E53935"), a.getColorStateList(R.color.selector_zan).getColorForState(liked, 0));

        // A third comment moves the liked one down into the row the first one had: tapping its
        // button there likes nothing.
        post(a, "三楼" + tag);
        // The third post pushes the liked comment into row 1, where the first comment was; this
        // row's button is tapped next.
        assertEquals("二楼" + tag, row(list, 1, R.id.tv_remarks));
        list.getChildAt(1).findViewById(R.id.zan_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The extra settle lets any stray like request reach the server before the counts are
        // read. The first comment must still read "赞" and the second must stay at 1.
        AppTestSupport.settle(500);
        assertEquals("赞", stars(24, "一楼" + tag));
        assertEquals("1", stars(24, "二楼" + tag));
    }

    @Test
    public void anEmptyCommentIsRefusedAndAGaggedReaderHasNoButton() {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity a = open(9, 103);
        AppTestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tv_title)).getText().length() > 0);
        a.findViewById(R.id.btn_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_submit).performClick();
        // An empty submit sets an error on the field and leaves the dialog open rather than
        // posting.
        assertEquals("内容不符合规则！", String.valueOf(((EditText) d.findViewById(R.id.et_content)).getError()));
        assertTrue(d.isShowing());

        // Switching accounts goes through the app's logout, which drops the cached articles.
        UIUtils.Users.LoginOut(a);
        // The logout is given time to finish before the next login, so the reopened article is
        // fetched again for the new account.
        AppTestSupport.settle(300);
        AppTestSupport.login(a, AppTestSupport.EXPIRED);
        NewsDetailActivity gagged = open(3, 103);
        AppTestSupport.waitFor(() -> ((TextView) gagged.findViewById(R.id.tv_title)).getText().length() > 0);
        // For this account the comment button is INVISIBLE, not GONE, so the layout keeps its
        // space.
        assertEquals(View.INVISIBLE, gagged.findViewById(R.id.btn_comment).getVisibility());
    }

    @Test
    public void reopenedArticleShowsTheFavouriteSetOnIt() {
        AppTestSupport.login(Robolectric.buildActivity(MainActivity.class).get(), AppTestSupport.MEMBER);
        NewsDetailActivity a = open(24, 501);
        AppTestSupport.waitFor(() -> text(a.findViewById(R.id.tv_title)).length() > 0);
        CheckBox favour = a.findViewById(R.id.btn_favor);
        boolean was = favour.isChecked();
        // A new toast, told apart by identity, signals that the favourite reply has arrived.
        Toast before = ShadowToast.getLatestToast();
        favour.performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != before);

        NewsDetailActivity again = open(24, 501);
        AppTestSupport.waitFor(() -> text(again.findViewById(R.id.tv_title)).length() > 0);
        CheckBox favour2 = again.findViewById(R.id.btn_favor);
        // The reopened screen must show the flipped state as the server now has it.
        assertEquals(!was, favour2.isChecked());
        Toast set = ShadowToast.getLatestToast();
        // The toggle is undone, and the wait ensures its reply arrived before the test ends.
        favour2.performClick();   // back as it was
        AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != set);
    }
}
