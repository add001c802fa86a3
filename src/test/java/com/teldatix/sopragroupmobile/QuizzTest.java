/*
 * Exercises the quiz list, playing a quiz through its question pages, and reading a quiz from its
 * XML descriptor, all under Robolectric with an AppHost. Scores live in the default shared
 * preferences under quizz_score_ followed by the quiz number. The list reads those scores to show
 * the points and the badge of unplayed quizzes. Helpers build list rows straight from the adapter,
 * and they choose answers on the ViewPager pages by fragment tag.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.quizz.QuizzActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzDescriptor;
import com.teldatix.sopragroupmobile.quizz.QuizzQuestionsActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzResultsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuizzTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(false);

    /**
     * Builds a fresh row from the adapter with no view to recycle, so the row shows the current
     * data without waiting for a layout pass.
     */
    private static View row(Activity quizzes, int position) {
        ListView list = (ListView) quizzes.findViewById(R.id.quizz_activity_activity_list_view);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Chooses an answer on the page of this question */
    private void answer(Activity quiz, int question, int choice) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id and
        // the position, so the page of a question is found by its index. The page must already
        // have been created.
        ListView answers = (ListView) ((FragmentActivity) quiz).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.quizz_questions_central_viewpager + ":" + question).getView()
                .findViewById(R.id.quizz_fragment_reponses_list);
        // Position and id are both the choice index; getChildAt needs the answer rows to be laid
        // out already.
        answers.performItemClick(answers.getChildAt(choice), choice, choice);
        host.settle();
    }

    @Test
    public void listShowsEachQuizWithItsScoreAndItsBadgeUntilPlayed() {
        // Quiz 1 already has a score of 100 before the list opens, so its row shows points and
        // hides the badge.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("quizz_score_1", 100).commit();
        HomeTest.home(host, true);
        Activity quizzes = host.start(QuizzActivity.class);
        assertEquals("Nos métiers", text(row(quizzes, 0), R.id.quizz_list_item_name));
        assertEquals("100pts", text(row(quizzes, 0), R.id.quizz_list_item_score));
        assertEquals(View.INVISIBLE, row(quizzes, 0).findViewById(R.id.quizz_list_item_row_badge).getVisibility());
        assertEquals("Le groupe", text(row(quizzes, 1), R.id.quizz_list_item_name));
        // A quiz with no stored score reads as 0 and shows the singular "pt", while 100 shows
        // "pts".
        assertEquals("0pt", text(row(quizzes, 1), R.id.quizz_list_item_score));
        assertEquals(View.VISIBLE, row(quizzes, 1).findViewById(R.id.quizz_list_item_row_badge).getVisibility());
    }

    @Test
    public void playingAQuizScoresItsAnswersStoresAndShowsTheScore() {
        HomeTest.home(host, true);
        Activity quizzes = host.start(QuizzActivity.class);
        // Row 1 is quiz number 2, the one whose score is stored under quizz_score_2 below.
        row(quizzes, 1).performClick();
        // settle returns the activity left on top, here the question screen.
        Activity quiz = host.settle();
        assertTrue(quiz instanceof QuizzQuestionsActivity);
        answer(quiz, 0, 0);
        // Answering the last question leads straight to the results screen. Of these two answers
        // one counts, giving 50 / 100.
        answer(quiz, 1, 1);
        Activity results = host.top();
        assertTrue(results instanceof QuizzResultsActivity);
        assertEquals("Le groupe", ((TextView) results.findViewById(R.id.quizz_results_name)).getText().toString());
        assertEquals("50 / 100", ((TextView) results.findViewById(R.id.quizz_results_score)).getText().toString());
        assertEquals(50, PreferenceManager.getDefaultSharedPreferences(app).getInt("quizz_score_2", 0));
        results.findViewById(R.id.back_to_quizz_list_button).performClick();
        // Back on the list, a rebuilt row 1 reads the new stored score of 50.
        host.settle();
        assertEquals("50pts", text(row(quizzes, 1), R.id.quizz_list_item_score));

        // The list's own button starts the first quiz; right answers give 100
        quizzes.findViewById(R.id.start_quizz_button).performClick();
        Activity first = host.settle();
        answer(first, 0, 1);
        answer(first, 1, 0);
        assertEquals(100, PreferenceManager.getDefaultSharedPreferences(app).getInt("quizz_score_1", 0));
    }

    @Test
    public void aQuizIsReadFromItsXmlFile() {
        // The descriptor is built from the quiz number and a context and reads that quiz's XML.
        QuizzDescriptor quizz = new QuizzDescriptor(2, app);
        assertEquals("Le groupe", quizz.getQuizzName());
        assertEquals(2, quizz.getQuestions().size());
        // The correct choice is kept as text; for this question it is the string "0,1".
        assertEquals("0,1", quizz.getQuestions().get(1).get("correctChoice"));
        assertEquals("Laquelle de ces valeurs est celle du groupe ?", quizz.getQuestions().get(1).get("text"));
        // Answers are indexed by question, then by choice.
        assertEquals(Arrays.asList("Canada", "Japon", "Maroc"), Arrays.asList(quizz.getReponses().get(0).get(0), quizz.getReponses().get(0).get(1), quizz.getReponses().get(0).get(2)));
    }
}
