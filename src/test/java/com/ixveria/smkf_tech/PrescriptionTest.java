/*
 * Robolectric tests that follow a prescription card in the doctor's chat into
 * DeliveryDrugListActivity, then check the pharmacy header, its two lists, the prescription
 * fragment and a drug detail fragment that is opened and then closed again. The second test uses
 * the same route and then toggles the pharmacy's collection, reading each result back from the
 * server's store. Screens are reached through the shared helpers in Harness, HealthRecordTest and
 * RecoveryTest. The @Before method assigns the server for each test.
 */
package com.ixveria.smkf_tech;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.smkf_tech.activities.DeliveryDrugListActivity;
import com.ixveria.smkf_tech.fragments.prescribe.DrugDetailFragment;
import com.ixveria.smkf_tech.fragments.prescribe.PrescriPtionDetailFragment;
import com.ixveria.smkf_tech.ronglianyun.ChattingNewFragment;
import com.yuntongxun.ecsdk.ECMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prescriptions: the prescription card opens the pharmacy, its drug lists, the prescription and a drug. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionTest {

    /**
     * Kept so that assertions can read the server's store after the UI has acted on it.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Harness.server();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * lacks it.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A separate overload is needed because Activity and View each declare findViewById without
     * sharing a type.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void thePrescriptionCardOpensThePharmacyAndItsDrugs() throws Exception {
        MainActivity main = Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003");
        View card = HealthRecordTest.chatRow(main, ECMessage.Direction.SEND, ChattingNewFragment.DoctorPrescriptionTxt, null);
        card.findViewById(R.id.prescription_btn).performClick();
        // next waits until the click has started an activity, and open checks that the intent
        // names DeliveryDrugListActivity before building it, so a wrong target fails here.
        DeliveryDrugListActivity pharmacy = RecoveryTest.open(DeliveryDrugListActivity.class, RecoveryTest.next(main));

        assertEquals("观音山社区药店", text(pharmacy, R.id.pharm_detail_centname));
        assertEquals("距您232m", text(pharmacy, R.id.pharm_detail_distance));
        ListView kinds = pharmacy.findViewById(R.id.pharmacy_detail_list_one);
        ListView sorts = pharmacy.findViewById(R.id.pharmacy_detail_list_two);
        assertEquals(10, kinds.getAdapter().getCount());
        assertEquals(10, sorts.getAdapter().getCount()); // the first kind is chosen, with its sorts

        // RecoveryTest.fragment searches the activity's fragments and their children, so the
        // prescription fragment is found wherever it is attached.
        Harness.tap(pharmacy, R.id.prescri_two_button);
        PrescriPtionDetailFragment prescription = RecoveryTest.fragment(pharmacy, PrescriPtionDetailFragment.class);
        ListView drugs = prescription.getView().findViewById(R.id.prescri_ption_listview);
        assertEquals(12, drugs.getAdapter().getCount()); // header, ten drugs, footer
        // The assertion after the click reuses this same view object, so the test relies on the
        // adapter returning the list's own header view, which the right-hand button then makes
        // visible in place.
        View header = drugs.getAdapter().getView(0, null, drugs);
        assertEquals(View.GONE, header.findViewById(R.id.all_check_head_layou).getVisibility());
        prescription.getView().findViewById(R.id.prescri_detail_right).performClick();
        assertEquals(View.VISIBLE, header.findViewById(R.id.all_check_head_layou).getVisibility());

        // Position 0 is the header, so position 3 is the third drug.
        View drug = drugs.getAdapter().getView(3, null, drugs);
        assertEquals("安药 抗病毒口服液2", text(drug, R.id.drug_mo_item_title));
        assertEquals("规格：10ml*10支", text(drug, R.id.drug_mo_item_drugstore));
        drug.findViewById(R.id.drug_more_delayou).performClick();
        // Runs the work the click posted to the main looper, so the detail fragment is attached
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DrugDetailFragment detail = RecoveryTest.fragment(pharmacy, DrugDetailFragment.class);
        assertEquals("安药 抗病毒口服液2", text(detail.getView(), R.id.drug_detail_title));
        detail.getView().findViewById(R.id.drug_detail_back).performClick();
        // Idling again lets the back click's removal take effect; fragment() returning null then
        // shows the detail fragment is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecoveryTest.fragment(pharmacy, DrugDetailFragment.class) == null);
    }

    @Test
    public void collectingThePharmacyIsKeptByTheServer() throws Exception {
        MainActivity main = Harness.mainScreen(R.id.layoutStethoscope_two, "13800000003");
        HealthRecordTest.chatRow(main, ECMessage.Direction.SEND, ChattingNewFragment.DoctorPrescriptionTxt, null)
                .findViewById(R.id.prescription_btn).performClick();
        DeliveryDrugListActivity pharmacy = RecoveryTest.open(DeliveryDrugListActivity.class, RecoveryTest.next(main));
        // This control toggles the pharmacy's collection: the first tap collects and the second
        // tap undoes it.
        Harness.tap(pharmacy, R.id.pharmacy_detaill_search);
        Harness.waitFor(() -> "收藏成功".equals(Harness.toast()));
        assertEquals(9, server.store.recovery.getAsJsonArray("collections").get(0).getAsJsonObject().get("CollCd").getAsInt());
        Harness.tap(pharmacy, R.id.pharmacy_detaill_search);
        Harness.waitFor(() -> "取消收藏成功".equals(Harness.toast()));
        // The array is empty after the undo, so the entry checked above was the only one.
        assertEquals(0, server.store.recovery.getAsJsonArray("collections").size());
    }
}
