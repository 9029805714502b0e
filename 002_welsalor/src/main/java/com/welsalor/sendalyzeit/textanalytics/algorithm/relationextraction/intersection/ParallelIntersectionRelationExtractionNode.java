/*
 * Runs the node-keyed pair intersection of its parent with one task per ordered mention pair on a
 * cached thread pool. getSolution queues all tasks from the calling thread, then calls shutdown,
 * which waits for them. The pool is thus used for one computation, and the filled map is cached
 * for later calls.
 */
package com.welsalor.sendalyzeit.textanalytics.algorithm.relationextraction.intersection;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intersection Relation Extractor Node that processes each mention pair
 * as a task on a cached thread pool
 */
public class ParallelIntersectionRelationExtractionNode extends IntersectionRelationExtractorNode{
		/**
		 * A cached pool makes a new thread whenever a task arrives and no thread is idle, so
		 * thread count is not bounded by processor count.
		 */
		private ExecutorService executorService = Executors.newCachedThreadPool();

		/**
		 * This class's own logger; the parent node extractor has none.
		 */
		private static Logger log = LoggerFactory.getLogger(ParallelIntersectionRelationExtractionNode.class);
		
		public ParallelIntersectionRelationExtractionNode(Collection<DependencyRelation> relations,
				Collection<NamedEntityMention> mentions) {
			super(relations, mentions);
		}
		
		public void shutdown(){
			executorService.shutdown();
			
			log.info("Done calculating");
			try {
				// Waits up to 60 seconds for queued tasks, then interrupts the rest with
				// shutdownNow and waits up to 60 seconds more.
				if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
					executorService.shutdownNow();
				if(!executorService.awaitTermination(60, TimeUnit.SECONDS));
			} catch (InterruptedException ex) {
				// An interrupt while waiting stops the workers and restores the caller's interrupt
				// flag.
				executorService.shutdownNow();
				Thread.currentThread().interrupt();
			}
		}
		
		@Override
		public Map<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>> getSolution(){
			if(pairSolution == null){
				// Synchronized map since tasks on different threads write to it.
				pairSolution = Collections.synchronizedMap(new HashMap<DependencyNode, Pair<NamedEntityMention, NamedEntityMention>>());
				long start = System.currentTimeMillis();
				for(final NamedEntityMention n1 : mentions){
					for(final NamedEntityMention n2 :mentions){
						// Self-pairs and pairs with equal text are skipped on the calling thread,
						// before any task is made.
						if(n1.getCoveredText().equals(n2.getCoveredText()))
							continue;
						executorService.execute(new Runnable(){
							public void run(){
								Set<DependencyNode> n1Relations = new HashSet<>();
								Set<DependencyNode> n2Relations = new HashSet<>();
								for(DependencyRelation r : relations){
									if(RelationUtils.isInvolved(r, n1)&&!RelationUtils.isWholeEntity(r, n1)){
										DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n1);
										if(other != null)
											n1Relations.add(other);
									}else if(RelationUtils.isInvolved(r, n2)&&!RelationUtils.isWholeEntity(r, n2)){
										DependencyNode other = RelationUtils.nodeNotAboutRelation(r, n2);
										if(other != null)
											n2Relations.add(other);
									}	
								}
								Set<DependencyNode> intersection = SetUtils.intersection(n1Relations,n2Relations);
								for(DependencyNode s : intersection){
									// The lock makes containsKey and put one step. Which pair claims a
									// node depends on thread scheduling, not on mention order.
									synchronized(pairSolution){
										if(!pairSolution.containsKey(s))
											pairSolution.put(s, new Pair<>(n1,n2));
									}
								}
							}
						});

					}
				}

				// Returns only after the tasks finish or both waits expire; after shutdownNow,
				// tasks not yet started never add their nodes.
				this.shutdown();
			
				long end = System.currentTimeMillis();
				log.info("Took "+(end-start)+" ms ");
			}
			return pairSolution;
		}


}
