package smart.smartswitch.plan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.smartswitch.util.text.StringUtil;

/**
 * <p>
 * Provides utility methods for dealing with textual templates.
 * </p>
 * 
 */
public class TemplateUtils {
    /**
     * Get the number of parameters in the given template.
     * 
     * @param template
     *            The textual template.
     * @return The number of parameters in the given template.
     */
    public static int getNumberOfParameters(String template) {
        // The count is whatever extractParameterNames returns, so a name that appears twice counts
        // twice.
        return StringUtil.extractParameterNames(template).size();
    }

    /**
     * Format the given textual template with given list of parameters.
     * 
     * @param template
     *            The textual template.
     * @param parameters
     *            The list of parameters.
     * @return The textual version of the given template with given parameter
     *         list.
     */
    public static String asText(String template,
            List<? extends Parameter> parameters) {
        List<String> templateParameters = StringUtil
                .extractParameterNames(template);
        // Parameters are matched to names by position, so the two counts must be equal.
        if (templateParameters.size() != parameters.size()) {
            throw new IllegalArgumentException(
                    "Invalid parameter list size: expected "
                            + templateParameters.size() + ", got "
                            + parameters.size());
        }
        // Values are keyed by name, so a repeated name keeps the last text. For example, names [x,
        // x] with texts "a" and "b" map x to "b".
        Map<String, Object> textParameters = new HashMap<String, Object>();
        for (int i = 0; i < templateParameters.size(); i++) {
            textParameters.put(templateParameters.get(i), parameters.get(i)
                    .asText());
        }
        return StringUtil.replaceParameters(template, textParameters);
    }
}
