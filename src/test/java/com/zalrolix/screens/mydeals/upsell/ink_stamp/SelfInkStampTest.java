package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pelvobex.android.ink.AppRunner;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.DealsSteps;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J16: the self-inking stamp from the deal list: a template is chosen and its lines are written. */
@RunWith(RobolectricTestRunner.class)
public class SelfInkStampTest {

    @Test
    public void aStampTemplateIsChosenAndPersonalized() throws Exception {
        MyDealsListActivity list = DealsSteps.openDealList();
        Activity stamp = DealsSteps.openOffer(list, "stamp");
        assertTrue(stamp instanceof MDSelfInkStampActivity);

        stamp.findViewById(R.id.addToCartButton).performClick();
        AppRunner.settle();
        List<View> lines = new ArrayList<>();
        AppRunner.find(stamp.getWindow().getDecorView(), v -> v instanceof EditText && lines.add(v) && false);
        assertEquals("the template's three lines", 3, lines.size());
        String[] address = {"The Lee Family", "2 Oak Ave", "Austin, TX 73301"};
        for (int i = 0; i < lines.size(); i++) {
            ((EditText) lines.get(i)).setText(address[i]);
        }
        stamp.findViewById(R.id.done_button).performClick();
        AppRunner.settle();

        JSONObject card = MDSelfInkStampCart.getInstance().getSelectedCardJson(false);
        assertNotNull("no stamp was chosen", card);
        assertTrue(card.toString(), card.toString().contains("The Lee Family"));
        // the stamp cart was opened on the deals server
        assertFalse(MDSelfInkStampCart.getInstance().getCartId().isEmpty());
    }
}
