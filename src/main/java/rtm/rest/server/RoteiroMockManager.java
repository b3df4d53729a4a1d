/*
 * Keeps an in-memory registry of Roteiro objects keyed by equipamento, shared through one lazily
 * created instance. createRTM builds, signs, fills and registers a roteiro, and the two get
 * overloads look it up by equipamento or by id.
 */
package rtm.rest.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoRoteiroEnum;

public class RoteiroMockManager {
	
	private static RoteiroMockManager instance;
	private Map<String, Roteiro> roteiros;
	/**
	 * Static counter behind createRTM ids: the first call gets 0, then 1, 2 and so on.
	 */
	private static int nextId = 0;
	
	private RoteiroMockManager() {
		roteiros = new HashMap<String, Roteiro>();
	}
	
	public static RoteiroMockManager getInstance() {
		if(instance == null)
			instance = new RoteiroMockManager();
		return instance;
	}
	
	public void put(String equipamento, Roteiro roteiro) {
		roteiros.put(equipamento, roteiro);
	}
	
	public Integer createRTM(Integer edicao, TipoRoteiroEnum tipo, String equipamento, String origem, Procedimento ... procedimentos) {
		Roteiro roteiro = new Roteiro();
		roteiro.setEquipamento(equipamento);
		roteiro.setNumEdicao(edicao);
		roteiro.setTipo(tipo);
		roteiro.setNome(roteiro.getTipo().getPrefixo()+"-" + equipamento);
		roteiro.setOrigem(new Origem(origem));
		roteiro.setId(nextId++);
		
		// If a LoginException is thrown, any remaining signature is skipped, but the roteiro is
		// still built and stored.
		try {
			Usuario usuarioMock = new Usuario("mock", "mock", "mock", "mock");
			
			roteiro.assinar(TipoAssinaturaEnum.MODIFICACAO_RTM, usuarioMock);
			roteiro.assinar(TipoAssinaturaEnum.CRIACAO_RTM, usuarioMock);
		} catch (LoginException e) {
		}
		
		// Null procedimentos are skipped, and each kept one gets the current list size as its
		// posicao. For example, (p1, null, p2) gives positions 0 and 1.
		for(Procedimento procedimento : procedimentos) {
			if(procedimento != null) {
				procedimento.setPosicao(roteiro.getProcedimentos().size());
				roteiro.getProcedimentos().add(procedimento);
			}
		}
		// Storing under an equipamento already present replaces the earlier roteiro, after which
		// get(Integer) no longer finds the old id.
		put(equipamento, roteiro);
		return roteiro.getId();
	}
	
	public Roteiro get(String equipamento) {
		return roteiros.get(equipamento);
	}
	
	public Roteiro get(Integer id) {
		// Linear scan over the stored values; returns null when no id matches.
		for(Roteiro roteiro : roteiros.values()) {
			if(roteiro.getId().equals(id))
				return roteiro;
		}
		return null;
	}
}
