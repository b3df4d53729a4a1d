/*
 * A named, ordered list of actions. The name and generated id map to table TB_PROCEDIMENTO, while
 * the list itself is transient. Actions can be appended, inserted or removed by position, each
 * positional call first passing checkIfActionExists, or removed by value. toString renders the
 * name and only the actions returned by getExportableActions.
 */
package smart.smartswitch.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.action.util.ActionUtil;
import smart.smartswitch.util.persistence.Identifiable;

@Entity
@Table(name = "TB_PROCEDIMENTO")
public class Procedure implements Iterable<Action>, Identifiable<Long> {

	private static final long serialVersionUID = 2381668071325063388L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;

	@Column(name = "NAME")
	private String name;

	/**
	 * Null after the no-argument constructor until setActions is called; the name constructor
	 * starts it as an empty LinkedList.
	 */
	@Transient
	private List<Action> actions;

	// !!!!!!!!!!!! nao pode ser removido
	public Procedure() {
	}

	public Procedure(String name) {
		this.name = name;
		this.actions = new LinkedList<Action>();
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public void addAction(Action action) {
		actions.add(action);
	}

	/**
	 * Only positions of existing actions pass the check, so with three actions pos 3 throws; use
	 * addAction(action) to append.
	 */
	public void addAction(int pos, Action action) throws ActionNotFoundException {
		checkIfActionExists(pos);
		actions.add(pos, action);
	}

	public void addActions(List<? extends Action> actionList) {
		actions.addAll(actionList);
	}

	public void addActions(int pos, List<? extends Action> actionList) throws ActionNotFoundException {
		checkIfActionExists(pos);
		actions.addAll(pos, actionList);
	}

	private void checkIfActionExists(int actionPos) throws ActionNotFoundException {
		// The valid range is 0 to size minus 1; an empty list rejects every position.
		if (!(actionPos >= 0 && actionPos < actions.size())) {
			throw new ActionNotFoundException(new StringBuilder("Action at position '").append(actionPos)
				.append("' does not exist!").toString());
		}
	}

	public List<Action> getExportableActions() {
		return ActionUtil.filterExportableActions(actions);
	}

	@Override
	public Iterator<Action> iterator() {
		return getActions().iterator();
	}

	/*
	 * (non-Javadoc)
	 * @see smart.smartswitch.util.persistence.Identifiable#getId()
	 */
	@Override
	public Long getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * @see smart.smartswitch.util.persistence.Identifiable#setId(java.lang.Long)
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {

		String buffer = new String();

		// Builds the form {name;|responsible-text (status)|...}; for example, name P1 with one
		// exportable action whose responsible is op, text x and status null gives {P1;|op-x
		// (null)|}.
		buffer = new StringBuilder(buffer).append("{").append(name).append(";").toString();

		for (Action action : getExportableActions()) {
			buffer =
				new StringBuilder(buffer).append("|").append(action.getResponsible()).append("-").append(action.getText())
					.append(" (").append(action.getAuditStatus()).append(")|").toString();
		}
		buffer = new StringBuilder(buffer).append("}").toString();
		return buffer;
	}

	public void removeAction(int actionPos) throws ActionNotFoundException {
		checkIfActionExists(actionPos);
		actions.remove(actionPos);
	}

	public void removeActions(List<? extends Action> actions) throws ActionNotFoundException {
		// removeAll matches through the actions' equals, which compares responsible and text, so
		// every action equal by those two fields is removed, duplicates included.
		this.actions.removeAll(actions);
	}
}
