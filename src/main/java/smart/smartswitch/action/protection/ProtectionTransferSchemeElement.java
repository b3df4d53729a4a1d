/*
 * Holds one scheme element: the templates whose actions are inserted and the references that
 * locate where they go. When a group is processed, the references are tried in list order and the
 * first one found in the sequence sets the insertion index; each template then becomes one action,
 * inserted consecutively in template order. Both lists start as empty linked lists, and the add
 * methods append to whatever lists the getters return, so after a setter they write into the list
 * that was passed in.
 */
package smart.smartswitch.action.protection;

import java.util.LinkedList;
import java.util.List;

public class ProtectionTransferSchemeElement {
	
	private List<String> templates;
	private List<ProtectionTransferSchemeElementReference> references;
	
	public ProtectionTransferSchemeElement() {
		this.templates = new LinkedList<>();
		this.references = new LinkedList<>();
	}

	public ProtectionTransferSchemeElement(List<String> templates) {
		// this() runs first so the templates are appended to a fresh list instead of a null field.
		this();
		this.addTemplates(templates);
	}
	
	public ProtectionTransferSchemeElement(List<ProtectionTransferSchemeElementReference> references, List<String> templates) {
		// Chains through the template constructor, so both lists exist and templates are filled
		// before the references are appended.
		this(templates);
		this.addReferences(references);
	}

	public List<String> getTemplates() {
		return templates;
	}

	public void setTemplates(List<String> templates) {
		this.templates = templates;
	}

	public void setReferences(List<ProtectionTransferSchemeElementReference> references) {
		this.references = references;
	}

	public List<ProtectionTransferSchemeElementReference> getReferences() {
		return references;
	}
	
	public void addReference(ProtectionTransferSchemeElementReference reference) {
		this.getReferences().add(reference);
	}
	
	public void addReferences(List<ProtectionTransferSchemeElementReference> references) {
		this.getReferences().addAll(references);
	}
	
	public void addTemplate(String template) {
		this.getTemplates().add(template);
	}
	
	public void addTemplates(List<String> templates) {
		this.getTemplates().addAll(templates);
	}
	
	@Override
	public String toString() {
		String out = "";
		// por questões de organização é melhor não mostre "[" e "]" em caso de apenas 1 elemento
		if (getReferences().size() == 1) {
			out += getReferences().get(0); // toString()
		} else {
			out += getReferences().toString();
		}
		out += ":" + getTemplates();

		return out;
	}
	
}
