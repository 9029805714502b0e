/*
 * The shared pipeline is registered as "uimaService" before PosService is registered and the
 * context refreshed, so it can be injected. pos pairs each adverb with the adjective after it,
 * giving "very,good" and "quite,bad", and a sentence with no adverb gives an empty list.
 */
package com.welsalor.sendalyzeit.textanalytics;

import static org.junit.Assert.assertEquals;

import com.welsalor.sendalyzeit.textanalytics.algorithms.partofspeech.PosService;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class PosServiceTest {

	@Test
	public void pairsEachAdverbWithTheAdjectiveAfterIt() throws Exception {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.getBeanFactory().registerSingleton("uimaService", Pipeline.service());
		context.register(PosService.class);
		context.refresh();
		PosService pos = context.getBean(PosService.class);
		assertEquals("[very,good, quite,bad]", pos.pos("It was very good but quite bad.").toString());
		assertEquals("[]", pos.pos("The food arrived.").toString());
		context.close();
	}
}
