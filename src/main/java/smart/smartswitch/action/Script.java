/*
 * An ordered, named list of procedures tied to a snapshot, a session id and a user action, none of
 * which this class reads itself. Procedures are added at the end, inserted, fetched or removed by
 * position, and every positional call goes through checkIfProcedureExists first. toString chains
 * each procedure's own rendering inside braces.
 */
package smart.smartswitch.action;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.user.UserAction;
import smart.smartswitch.util.persistence.Identifiable;

public class Script implements Iterable<Procedure>, Identifiable<Long> {

	private static final long serialVersionUID = 3157246601057639382L;

	private Long id;

	private String name;

	private Snapshot snapshot;

	/**
	 * Starts empty rather than null, so additions work on a fresh Script without calling a setter
	 * first.
	 */
	private List<Procedure> procedures = new LinkedList<Procedure>();

	private Long sessionId;

	private UserAction userAction;

	public List<Procedure> getProcedures() {
		return procedures;
	}

	public void addProcedure(Procedure procedure) {
		getProcedures().add(procedure);
	}

	public void addProcedures(List<Procedure> procedures) {
		getProcedures().addAll(procedures);
	}

	@Override
	public Iterator<Procedure> iterator() {
		return getProcedures().iterator();
	}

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Snapshot getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(Snapshot snapshot) {
		this.snapshot = snapshot;
	}

	/**
	 * Creates a procedure with an empty action list, ready for addAction.
	 */
	public void addProcedure(String name) {
		procedures.add(new Procedure(name));
	}

	public void removeProcedure(int procedurePos) throws ProcedureNotFoundException {
		checkIfProcedureExists(procedurePos);
		procedures.remove(procedurePos);
	}

	/**
	 * The position must already hold a procedure, so this inserts before it and cannot append;
	 * with two procedures, position 2 throws.
	 */
	public void addProcedure(int procedurePos, Procedure procedure) throws ProcedureNotFoundException {
		checkIfProcedureExists(procedurePos);
		procedures.add(procedurePos, procedure);
	}

	public Procedure getProcedure(int procedurePos) throws ProcedureNotFoundException {
		checkIfProcedureExists(procedurePos);
		return procedures.get(procedurePos);
	}

	public int getNumberOfProcedures() {
		return getProcedures().size();
	}

	private void checkIfProcedureExists(int procedurePos) throws ProcedureNotFoundException {
		// Valid positions are 0 to size minus 1, so an empty script rejects every one.
		if (!(procedurePos >= 0 && procedurePos < getNumberOfProcedures())) {
			throw new ProcedureNotFoundException(new StringBuilder("Procedure at position '").append(procedurePos)
				.append("' does not exist!").toString());
		}

	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	public Long getSessionId() {
		return sessionId;
	}

	@Override
	public String toString() {

		String buffer = new String();
		// A null name becomes empty; for example, a null-named script with one procedure P and no
		// exportable actions renders as {{P;}}.
		buffer = new StringBuilder(buffer).append("{").append(name == null ? "" : name).toString();
		for (Procedure proc : procedures) {
			buffer = new StringBuilder(buffer).append(proc.toString()).toString();
		}
		buffer = new StringBuilder(buffer).append("}").toString();
		return buffer;
	}

	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

	public UserAction getUserAction() {
		return userAction;
	}
}
