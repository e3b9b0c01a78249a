/*
 * Makes FDManager calls against the harness started by Phone.start, and each test logs in first.
 * One test reads the jackpot. The other places a bet under a generated batch id, appends a phone
 * number to that batch, and finds the ticket again by its id to check that the number is in its
 * ref.
 */
package dralenix.common;

import dralenix.forms.Phone;
import dralenix.objects.BetReturnResult;
import dralenix.objects.JackpotResult;
import dralenix.objects.ReceiptInfo;
import dralenix.objects.SearchReceiptReturnResult;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server calls that no screen makes, as a caller makes them once logged in.
 */
public class FDManagerTest {
	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void jackpotKeepsAPrizeAboveAShort() throws Exception {
		Phone.login("member1", "member1pw");
		JackpotResult jackpot = FDManager.getJackpot();
		// 40000 is above the largest short, 32767, so the prize has to arrive intact as an int.
		assertEquals(40000, jackpot.Prize);
		assertEquals("4821", jackpot.Number);
	}

	@Test
	public void appendRemarksLandsThePhoneOnTheBatch() throws Exception {
		Phone.login("member1", "member1pw");
		// The generated batch id is given to both the bet and appendRemarks, which ties them
		// together.
		String batch = CommonHelper.generateUID("member1_", 40);
		BetReturnResult bet = FDManager.bet("member1", "D\n#\n4321", "MYR", batch);
		assertTrue(bet.isSuccess());
		assertTrue(FDManager.appendRemarks("60123456789", batch).isSuccess());
		SearchReceiptReturnResult found = FDManager.searchReceipts("member1", "MYR", "", "", 1, "",
				0, 0, 1, bet.id, "ASC");
		assertEquals("60123456789", ((ReceiptInfo) found.Receipts.elementAt(0)).ref);
	}
}
