package com.welsalor.sendalyzeit.textanalytics.annotations;

import org.cleartk.ne.type.NamedEntityMention;

public class TargetEntityAnnotation extends NamedEntityMention {

	/**
	 * Copies the mention's annotation, entity, span, id and type onto a new mention in the
	 * mention's CAS.
	 */
	public TargetEntityAnnotation(NamedEntityMention mention) {
		super(mention.jcasType.jcas);
		setAnnotation(mention.getAnnotation());
		setBegin(mention.getBegin());
		setMentionedEntity(mention.getMentionedEntity());
		setEnd(mention.getEnd());
		setMentionId(mention.getMentionId());
		setMentionType(mention.getMentionType());
	}
	
}
