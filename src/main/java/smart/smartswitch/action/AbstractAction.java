/*
 * Base for actions stored in one JPA table, TB_ACTION, where each concrete subclass's rows are
 * told apart by the string in the discriminator column. It holds the generated id plus an audit
 * status and explanation, which are transient, so they live only in memory and are not reloaded.
 * Equality and hashing come from the subclass's getResponsible and getText, so two actions match
 * on what they say, not on their id.
 */
package smart.smartswitch.action;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.util.ObjectUtils;

@Entity
@Table(name = "TB_ACTION")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
public abstract class AbstractAction implements Action {

	private static final long serialVersionUID = -4983996385686713335L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	/**
	 * Not persisted; set by callers after an audit and read back, for instance, by
	 * Procedure.toString.
	 */
	@Transient
	private AuditStatus status;

	@Transient
	private String auditExplanation;

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.util.persistence.Identifiable#getId()
	 */
	@Override
	public Long getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.util.persistence.Identifiable#setId(java.lang.Long)
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#getAuditStatus()
	 */
	@Override
	public AuditStatus getAuditStatus() {
		return status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#setAuditStatus(smart.smartswitch.action.AuditStatus)
	 */
	@Override
	public void setAuditStatus(AuditStatus status) {
		this.status = status;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#getAuditExplanation()
	 */
	@Override
	public String getAuditExplanation() {
		return auditExplanation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see smart.smartswitch.action.Action#setAuditExplanation(java.lang.String)
	 */
	@Override
	public void setAuditExplanation(String auditExplanation) {
		this.auditExplanation = auditExplanation;
	}

	@Override
	public boolean equals(Object object) {
		// Also rejects null, since instanceof is false for it; an instance of one subclass can
		// equal one of another when both fields match.
		if (!(object instanceof AbstractAction)) {
			return false;
		}
		AbstractAction otherAction = (AbstractAction) object;

		// The id and audit fields are left out, so a saved and an unsaved action with the same
		// responsible and text are equal.
		if (ObjectUtils.safeEquals(getResponsible(), otherAction.getResponsible())
			&& ObjectUtils.safeEquals(getText(), otherAction.getText())) {
			return true;
		}
		return false;
	}

	/** From the same fields as equals, so equal actions are found in hash-based sets and maps. */
	@Override
	public int hashCode() {
		return Objects.hash(getResponsible(), getText());
	}

}
