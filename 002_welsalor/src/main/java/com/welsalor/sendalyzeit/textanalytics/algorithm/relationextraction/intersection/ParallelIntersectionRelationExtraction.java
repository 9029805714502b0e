/*
 * Runs its parent's string-keyed pair intersection but submits one task per ordered mention pair
 * to a fixed thread pool. The calling thread does preprocessing, duplicate stripping and conjugate
 * building first, then queues every task, then shuts the pool down and waits. The pool therefore
 * serves one getSolution run, and later calls return the cached map. Tasks read the shared
 * relations, mentions and conjugates and write only to pairSolution under its lock.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

import com.welsalor.sendalyzeit.textanalytics.util.NERUtil;
import com.welsalor.sendalyzeit.textanalytics.util.RelationUtils;

import edu.berkeley.nlp.util.Pair;
import edu.berkeley.nlp.util.SetUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cleartk.ne.type.NamedEntityMention;
import org.cleartk.syntax.dependency.type.DependencyNode;
import org.cleartk.syntax.dependency.type.DependencyRelation;

/**
 * Intersection Relation Extractor that processes each mention pair
 * as a task on a pool of N threads where
 * N is number of available processors
 */
public class ParallelIntersectionRelationExtraction extends IntersectionRelationExtractor{
	private ExecutorService executorService;
	
	public ParallelIntersectionRelationExtraction(Collection<DependencyRelation> relations,
			Collection<NamedEntityMention> mentions) {
		super(relations, mentions);
		// One thread per available processor; the parent constructor runs first, so an empty
		// relations collection fails before any pool is made.
		int numCores = Runtime.getRuntime().availableProcessors();
		executorService = Executors.newFixedThreadPool(numCores);
	}
	public void shutdown(){
		// Stops new tasks but lets queued ones finish; waits up to 60 seconds, then interrupts the
		// rest with shutdownNow and waits up to 60 seconds more.
		executorService.shutdown();
		
		log.info("Done calculating");
		try {
			if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
				executorService.shutdownNow();
			if(!executorService.awaitTermination(60, TimeUnit.SECONDS));
		} catch (InterruptedException ex) {
			// If the calling thread is interrupted while waiting, running tasks are interrupted
			// too and the thread's interrupt flag is set again.
			executorService.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}
	@Override
	public Map<String, Pair<NamedEntityMention, NamedEntityMention>> getSolution(){
		if(pairSolution == null){
			pairSolution = Collections.synchronizedMap(new HashMap<String, Pair<NamedEntityMention, NamedEntityMention>>());
			long start = System.currentTimeMillis();
			log.info("==============Processing===========");
			log.info(RelationUtils.relationToString(relations).toString());
			log.info("======================================");
			preProcess();

			NERUtil.stripDuplicateSpans(mentions);
			//Collection of two word merged words
			final Collection<String> conjugates = RelationUtils.conjugates(relations, mentions);
			for(final NamedEntityMention n1 : mentions){
				for(final NamedEntityMention n2 :mentions){
					if(n1.getCoveredText().equals(n2.getCoveredText()))
						continue;
					executorService.execute(new Runnable(){
						public void run(){
							Set<String> n1Relations = new HashSet<>();
							Set<String> n2Relations = new HashSet<>();
							for(DependencyRelation r : relations){
								if(RelationUtils.isInvolved(r, n1)&&!RelationUtils.isWholeEntity(r, n1)){
									DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n1);
									if(other != null)
										n1Relations.add(other.getCoveredText());
								}else if(RelationUtils.isInvolved(r, n2)&&!RelationUtils.isWholeEntity(r, n2)){
									DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n2);
									if(other != null)
										n2Relations.add(other.getCoveredText());
								}	
							}
							
							Set<String> intersection = SetUtils.intersection(n1Relations,n2Relations);
							//merged conjugates
							for(String s : conjugates){
								if(s.contains(n1.getCoveredText())&&s.contains(n2.getCoveredText()))
									intersection.add(s);
							}

							for(String s : intersection){
								boolean namedEntityIsRelation = RelationUtils.relationIsNamedEntity(mentions, s);
								// The check and the put share one block so two tasks cannot both
								// claim a string; which pair wins depends on thread scheduling,
								// not on mention order.
								synchronized(pairSolution){
									if(!namedEntityIsRelation&&!pairSolution.containsKey(s))
										pairSolution.put(s, new Pair<>(n1,n2));
								}
							}
						}
					});

				}
			}

			// Blocks until every task has ended or the waits run out; if shutdownNow ran, tasks
			// not yet started are dropped and the map holds only finished work.
			this.shutdown();
		
			long end = System.currentTimeMillis();
			log.info("Took "+(end-start)+" ms ");
		}
		return pairSolution;
	}

	
}
