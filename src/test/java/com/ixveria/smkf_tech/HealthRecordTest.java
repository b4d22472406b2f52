/*
 * Drives a doctor's view of a patient's medical file under Robolectric. A doctor logs in and a
 * case card is drawn as a received chat message. Tapping the card opens MedicalFileDetailActivity
 * for the card's UploadId, which the test API server serves. The tests read the file's header and
 * its rows for each day (text, photos, videos, advice), open the detail fragments those rows lead
 * to, check the contrast of the consultation label, and check the message shown for an unknown
 * file. The main looper is idled after taps so fragment transactions are committed before they are
 * looked up.
 */
package com.ixveria.smkf_tech;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.MedicalFileDetailActivity;
import com.ixveria.smkf_tech.fragments.healthrecord.DoctorAdviceDetailFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.ItemPhotoDetailsFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.ItemVideoDetailsFragment;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.ixveria.smkf_tech.ronglianyun.adapter.ChattingListAdapter;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Health records: a medical file's detail, its photos and the doctor's advice. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        // Harness supplies the server that every medical file here is loaded from, and doing it in
        // @Before gives each test its own.
        server = Harness.server();
    }

    /** A consultation message as the logged-in doctor's chat draws it (its row of the chat list). */
    static View chatRow(MainActivity main, ECMessage.Direction direction, String text, String userData) {
        // medicalFile passes RECEIVE with sickCaseAdviceTxt as the text, and the case_name it then
        // reads shows that this pair is drawn as a case card.
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
        message.setDirection(direction);
        message.setBody(new ECTextMessageBody(text));
        // The user data carries the card's fields as JSON, such as the PattName that medicalFile
        // finds again in case_name.
        message.setUserData(userData);
        message.setMsgTime(System.currentTimeMillis());
        ChattingListAdapter chat = new ChattingListAdapter(main, "陈患者", 9001, 0, "", false);
        // The one message goes in a mutable ArrayList copy rather than the immutable list that
        // List.of returns.
        chat.setData(new java.util.ArrayList<>(java.util.List.of(message)));
        // Position 0 is the only row. No recycled view is passed, and a FrameLayout parent lets
        // the row inflate with layout params.
        return chat.getView(0, null, new android.widget.FrameLayout(main));
    }

    /** The view of `row` holding `id` that reacts to a tap. */
    static View tappable(View row, int id) {
        // Climbs from the view with this id through its parents until one has a click listener,
        // because the tap may be handled by a containing layout rather than by the view itself.
        View v = row.findViewById(id);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    /** The medical file the patient's case card (UploadId) opens in the doctor's consultation. */
    private static MedicalFileDetailActivity medicalFile(int uploadId) throws Exception {
        // The layoutStethoscope_two tile with this phone logs in the doctor account, the same pair
        // HomeTest uses for the doctor.
        MainActivity main = Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003");
        View card = chatRow(main, ECMessage.Direction.RECEIVE, ChattingNewFragment.sickCaseAdviceTxt,
                "{\"UploadId\":" + uploadId + ",\"PattName\":\"陈患者\",\"Sex\":1,\"DissSymp\":\"腰椎间盘突出\"}");
        assertEquals("陈患者", text(card, R.id.case_name));
        // Taps the clickable container. RecoveryTest.next then takes the intent the tap started,
        // and open launches the file screen from it.
        tappable(card, R.id.case_name).performClick();
        return RecoveryTest.open(MedicalFileDetailActivity.class, RecoveryTest.next(main));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The entries shown under day row `i` of the file. */
    private static ViewGroup day(ListView list, int i) {
        // Adapter positions count header views first, so day i sits at headerCount + i. For
        // example, with one header, day 0 is position 1.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return row.findViewById(R.id.medical_detail_item_view);
    }

    @Test
    public void aMedicalFileShowsItsDaysPhotosAndTheDoctorsAdvice() throws Exception {
        MedicalFileDetailActivity file = medicalFile(501);
        // The header fills in only after the file arrives, so the test waits for the name before
        // reading the other header fields.
        Harness.waitFor(() -> "陈患者".equals(text(file, R.id.medical_detail_header_name)));
        assertEquals("男性", text(file, R.id.medical_detail_header_sex));
        assertEquals("康复医院", text(file, R.id.medical_detail_header_admission));
        assertEquals("腰椎间盘突出", text(file, R.id.medical_detail_header_diagnosed));
        ListView list = file.findViewById(R.id.detail_record_class_more_list);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount()); // two days

        ViewGroup first = day(list, 0);
        assertEquals(2, first.getChildCount()); // the text, then both photos in one row
        assertEquals("腰痛两周，久坐后加重。", text(first.getChildAt(0), R.id.add_statement_text));
        View photos = first.getChildAt(1);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.add_img_two_relay).getVisibility());
        // Slot two shows while slot three is invisible, which means the row holds exactly two
        // photos.
        assertEquals(View.INVISIBLE, photos.findViewById(R.id.add_img_three_relay).getVisibility());
        assertEquals("化验单", text(photos, R.id.img_sort_text_two));

        // Tapping the first photo opens its detail fragment, and idling the looper commits the
        // transaction before the lookup.
        photos.findViewById(R.id.add_img_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ItemPhotoDetailsFragment photo = RecoveryTest.fragment(file, ItemPhotoDetailsFragment.class);
        assertEquals("CT片", text(photo.getView(), R.id.photo_text_sort));
        photo.getView().findViewById(R.id.item_photo_details_more_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The back button removes the fragment, so the second lookup finds nothing.
        assertTrue(RecoveryTest.fragment(file, ItemPhotoDetailsFragment.class) == null);

        // On day 1, child 2 is the video entry and child 1 is the advice entry. The video is
        // opened and closed with video_back before the advice row is tapped.
        View video = day(list, 1).getChildAt(2);
        video.findViewById(R.id.add_video_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View player = RecoveryTest.fragment(file, ItemVideoDetailsFragment.class).getView();
        player.findViewById(R.id.video_play).performClick();
        // Only the ending of the URI is compared, so the server's host and port do not matter.
        assertTrue(shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString().endsWith("/files/video301.mp4"));
        player.findViewById(R.id.video_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View advice = day(list, 1).getChildAt(1);
        assertEquals("医生建议", text(advice, R.id.add_doctor_consultation_text));
        assertEquals("张医生", text(advice, R.id.add_doctor_name_text));
        advice.findViewById(R.id.add_doctor_record_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoctorAdviceDetailFragment detail = RecoveryTest.fragment(file, DoctorAdviceDetailFragment.class);
        ListView sections = detail.getView().findViewById(R.id.doctor_advice_class_list);
        // The advice sections load after the fragment opens, so the test waits for section 0's
        // content before reading sections 3 and 4.
        Harness.waitFor(() -> "两周后门诊复查。".equals(text(sections.getAdapter().getView(0, null, sections), R.id.advice_detail_content_text)));
        View exercise = sections.getAdapter().getView(3, null, sections);
        assertEquals("锻炼建议", text(exercise, R.id.advice_detail_title_text));
        assertEquals("每日做腰背肌锻炼。", text(exercise, R.id.advice_detail_content_text));
        ViewGroup voices = exercise.findViewById(R.id.advice_detail_voice_description);
        assertEquals(1, voices.getChildCount());
        assertEquals("12\"", text(voices.getChildAt(0), R.id.voice_play_time));
        boolean editable = true; // the read-only note offers no "请输入建议内容" field
        // Walks from the edit field up to, but not including, the voice row, and ANDs each view's
        // visibility. The field counts as offered only if it and all those ancestors are VISIBLE,
        // so one hidden view makes editable false.
        for (View v = voices.getChildAt(0).findViewById(R.id.item_doctor_edittext); v != voices.getChildAt(0); v = (View) v.getParent()) {
            editable &= v.getVisibility() == View.VISIBLE;
        }
        assertTrue(!editable);
        View videos = sections.getAdapter().getView(4, null, sections);
        assertEquals("推荐视频", text(videos, R.id.advice_detail_title_text));
        assertEquals(1, ((android.widget.GridView) videos.findViewById(R.id.detail_video_class_more_gridview)).getAdapter().getCount());
    }

    /** The contrast ratio of two colours (WCAG): 1 for the same, 21 for black on white. */
    private static double contrast(int a, int b) {
        // The lighter luminance goes on top, and 0.05 is added to both. For example, mid grey
        // (128) against white gives 1.05 / (0.216 + 0.05) ≈ 3.95, which is below the 4.5 the test
        // requires.
        double la = luminance(a), lb = luminance(b);
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int color) {
        // Each 0–255 channel is scaled to 0–1 and linearised: divided by 12.92 at or below
        // 0.03928, otherwise raised as ((v+0.055)/1.055)^2.4. The results are then weighted
        // 0.2126/0.7152/0.0722. For example, 128 gives v ≈ 0.502 and about 0.216, which is also a
        // grey's luminance because the weights sum to 1.
        double l = 0;
        int[] c = {android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color)};
        double[] w = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double v = c[i] / 255.0;
            l += w[i] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    @Test
    public void theConsultationRowOfAMedicalFileCanBeRead() throws Exception {
        MedicalFileDetailActivity file = medicalFile(502);
        // File 502's first day opens with a consultation row, and waiting for its diagnosis means
        // the list has loaded.
        Harness.waitFor(() -> "颈椎病".equals(text(file, R.id.medical_detail_header_diagnosed)));
        View consultation = day(file.findViewById(R.id.detail_record_class_more_list), 0).getChildAt(0);
        TextView label = consultation.findViewById(R.id.add_doctor_consultation_text);
        assertEquals("咨询记录", label.getText().toString());
        // Robolectric records which resource id the row's background was created from, and ImageIO
        // decodes that raw resource so its pixels can be sampled.
        int drawn = shadowOf(consultation.findViewById(R.id.add_doctor_record_lay).getBackground()).getCreatedFromResId();
        java.awt.image.BufferedImage background = javax.imageio.ImageIO.read(file.getResources().openRawResource(drawn));
        // The label's colour is compared with the background's centre pixel, and 4.5 is the WCAG
        // AA minimum for normal text. The luminance helper ignores alpha in both colours.
        double ratio = contrast(label.getCurrentTextColor(), background.getRGB(background.getWidth() / 2, background.getHeight() / 2));
        assertTrue("contrast " + ratio, ratio >= 4.5);
    }

    @Test
    public void anUnknownFileShowsTheServersMessage() throws Exception {
        // The server has no file for 999, so its message appears as a toast, no day rows are
        // listed and the name stays blank.
        MedicalFileDetailActivity file = medicalFile(999);
        Harness.waitFor(() -> "病历不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ListView list = file.findViewById(R.id.detail_record_class_more_list);
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
        assertEquals("", text(file, R.id.medical_detail_header_name));
    }
}
