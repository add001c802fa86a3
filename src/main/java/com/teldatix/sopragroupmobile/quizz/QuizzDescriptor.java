/*
 * Loads one quiz from a compiled XML resource named "quizz" followed by its number and splits it
 * into two parallel lists. Each question element becomes a map of its id, title, text and
 * correctChoice attributes in questions. The text nodes read until that question's end tag become
 * a map of answers keyed 0, 1, 2 and so on, which is added to reponses at the end tag. The same
 * index in both lists therefore refers to the same question.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays") public class QuizzDescriptor implements Serializable {

	/* serial version UID */
	private static final long serialVersionUID = 1L;

	private String quizzName;

	private HashMap<Integer, String> mReponsesMap = null;
	private Vector<HashMap<String, String>> questions = new Vector<HashMap<String, String>>();
	private Vector<HashMap<Integer, String>> reponses = new Vector<HashMap<Integer, String>>();

	private XmlResourceParser xml;

	public Vector<HashMap<String, String>> getQuestions() {
		return questions;
	}

	public void setQuestions(Vector<HashMap<String, String>> questions) {
		this.questions = questions;
	}

	public Vector<HashMap<Integer, String>> getReponses() {
		return reponses;
	}

	public void setReponses(Vector<HashMap<Integer, String>> reponses) {
		this.reponses = reponses;
	}

	public QuizzDescriptor(int quizzId, Context ctx) {
		// For quizzId 3 this looks up the resource quizz3 of type xml in the app's own package.
		String quizz = "quizz" + String.valueOf(quizzId);
		Resources res = ctx.getResources();
		int resId = res.getIdentifier(quizz, "xml", ctx.getPackageName());
		xml = res.getXml(resId);

		// Parse errors are only logged, leaving whatever was read before the error; the parser is
		// closed in every case.
		try {
			parse();
		} catch(XmlPullParserException e) {
			Log.e(this.getClass().getName(), Log.getStackTraceString(e));
		} catch(IOException e) {
			Log.e(this.getClass().getName(), Log.getStackTraceString(e));
		} finally {
			xml.close();
		}
	}

	public String getQuizzName() {
		return quizzName;
	}

	public void setQuizzName(String quizzName) {
		this.quizzName = quizzName;
	}

	private void parse() throws XmlPullParserException, IOException {
		// The value -1 lets the loop start; each pass advances first and then processes the event,
		// the end-of-document event included.
		int eventType = -1;
		/* While the end of the xml file is not reached */
		while(eventType != XmlPullParser.END_DOCUMENT) {
			xml.next();
			eventType = xml.getEventType();
			process();
		}
	}

	private void process() throws XmlPullParserException, IOException {

		if(xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("quizz")) {
			quizzName = xml.getAttributeValue(null, "name");
		}

		if(xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("question")) {
			HashMap<String, String> question = new HashMap<String, String>();
			question.put("id", xml.getAttributeValue(null, "id"));
			question.put("title", xml.getAttributeValue(null, "title"));
			question.put("text", xml.getAttributeValue(null, "text"));
			// Spaces are stripped, so "1, 3" is stored as "1,3".
			question.put("correctChoice", xml.getAttributeValue(null, "correctChoice").replace(" ", ""));
			questions.add(question);

			// A fresh answer map is started for each question, so answers never carry over from
			// the previous one.
			mReponsesMap = new HashMap<Integer, String>();
		}

		if(xml.getEventType() == XmlPullParser.TEXT) {
			// The key is the current size, so the first answer gets 0 and the second gets 1.
			mReponsesMap.put(mReponsesMap.size(), xml.getText());
		}
		if(xml.getEventType() == XmlPullParser.END_TAG && xml.getName().equals("question")) {
			reponses.add(mReponsesMap);
		}
	}

}
