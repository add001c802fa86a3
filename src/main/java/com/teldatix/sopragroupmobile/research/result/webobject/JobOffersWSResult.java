package com.teldatix.sopragroupmobile.research.result.webobject;

/**
 * A job offer result: the same fields as a training offer, without its duration.
 */
public class JobOffersWSResult extends TrainingOffersWSResult {
}
