package smart.smartswitch.plan;

/**
 * <p>
 * The kinds of {@link Instruction} that {@link DefaultInstructionTranslator}
 * understands. Each kind carries the textual template of its instructions,
 * whose parameters are filled, in order, with the instruction's
 * {@link InstructionParameter}s (see {@link TemplateUtils}).
 * </p>
 * 
 */
public enum InstructionTypeEnum {

    CLOSE("Fechar ${chaves}"),
    OPEN("Abrir ${chaves}"),
    CLOSE_OR_CONFIRM_CLOSED("Fechar ou confirmar fechado ${chaves}"),
    OPEN_OR_CONFIRM_OPENED("Abrir ou confirmar aberto ${chaves}"),
    CLOSE_ALL_BREAKERS("Fechar todos os disjuntores de ${local}"),
    OPEN_ALL_BREAKERS("Abrir todos os disjuntores de ${local}"),
    CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS("Fechar ou confirmar fechados todos os disjuntores de ${local}"),
    OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS("Abrir ou confirmar abertos todos os disjuntores de ${local}"),
    CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS_EXCEPT("Fechar ou confirmar fechados todos os disjuntores de ${local}, exceto ${excecoes}"),
    OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS_EXCEPT("Abrir ou confirmar abertos todos os disjuntores de ${local}, exceto ${excecoes}"),
    ENERGIZE("Energizar ${equipamentos}"),
    ENERGIZE_PRIMARY("Energizar o primário de ${transformador}"),
    ENERGIZE_SECONDARY("Energizar o secundário de ${transformador}"),
    ENERGIZE_TERTIARY("Energizar o terciário de ${transformador}"),
    ENERGIZE_VIA("Energizar ${equipamento} via ${energizadores}"),
    ENERGIZE_LOADS("Energizar as cargas de ${local}"),
    CONNECT("Conectar ${equipamentos}"),
    LIBERATE("Liberar ${equipamentos}"),
    NORMALIZE("Normalizar ${equipamentos}"),
    TRANSFER_BETWEEN_BUSBARS("Transferir de barra ${equipamentos}"),
    ISOLATE("Isolar ${equipamentos}"),
    ISOLATE_BREAKERS("Isolar os disjuntores de ${local}"),
    ISOLATE_BLOCKED_BREAKERS("Isolar os disjuntores bloqueados de ${local}");

    /**
     * The textual template, one <code>${name}</code> per parameter.
     */
    private final String template;

    private InstructionTypeEnum(String template) {
        this.template = template;
    }

    /**
     * @return The textual template of the instructions of this kind.
     */
    public String getTemplate() {
        return template;
    }
}
