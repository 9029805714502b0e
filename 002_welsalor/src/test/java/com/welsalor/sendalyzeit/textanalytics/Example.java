/*
 * Runs the whole analysis on the command-line words, joined by single spaces, and prints each kind
 * of result. The shared pipeline from Pipeline is put into a Spring context so that PosService and
 * SentimentService receive it. SentimentService is then given its classpath directories, a loaded
 * adjective scorer and its parameters before init, while the semantic service is wired by a
 * setter. Every print reads the same text, and the context is closed once all results are out.
 */
package com.welsalor.sendalyzeit.textanalytics;

import com.welsalor.sendalyzeit.textanalytics.algorithms.partofspeech.PosService;
import com.welsalor.sendalyzeit.textanalytics.semantic.SemanticObservationServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.service.relationextraction.base.ConceptUimaServiceImpl;
import com.welsalor.sendalyzeit.textanalytics.service.sentiment.SentimentService;
import com.welsalor.sendayzeit.textanalytics.sentiment.algorithm.ClassAdjectiveScorer;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;

/**
 * The README's example: plays the library's caller on the text given on the command line.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// With no arguments the text is the empty string.
		String text = String.join(" ", args);
		// The pipeline as its caller builds it: see Pipeline.service() and the README.
		ConceptUimaServiceImpl uima = Pipeline.service();

		// PosService and SentimentService get the pipeline through Spring's @Autowired.
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// The singleton and the two bean classes have to be registered before refresh, because
		// refresh creates the beans and fills their @Autowired fields.
		context.getBeanFactory().registerSingleton("uimaService", uima);
		context.register(PosService.class, SentimentService.class);
		context.refresh();
		// ClassPathResource.getFile needs the resource to be a real directory on disk, as under
		// target/classes, not an entry inside a jar.
		String sentimentDir = new ClassPathResource("sentiment").getFile().getPath();
		ClassAdjectiveScorer classes = new ClassAdjectiveScorer(sentimentDir);
		// The scorer's data is loaded here, before the scorer is handed to the service.
		classes.load();
		SentimentService sentiment = context.getBean(SentimentService.class);
		sentiment.setWordnetDir(new ClassPathResource("wordnet").getFile().getPath());
		sentiment.setAdverbDir(sentimentDir);
		sentiment.setClassAdjectiveScorer(classes);
		sentiment.setScorerName(SentimentService.ADJECTIVEPRIORITY);
		sentiment.setR(0.5);
		// init comes after every setter above, so that it runs with the directories, scorer,
		// scorer name and R already in place.
		sentiment.init();

		SemanticObservationServiceImpl semantic = new SemanticObservationServiceImpl();
		semantic.setUimaService(uima);
		System.out.println("tokens: " + uima.getText(text));
		System.out.println("entities: " + semantic.entities(text));
		System.out.println("concepts: " + uima.getConcepts(text));
		System.out.println("map: " + semantic.map(text));
		System.out.println("sentiment: " + sentiment.classify(text));
		System.out.println("adverb,adjective: " + context.getBean(PosService.class).pos(text));
		context.close();
	}
}
