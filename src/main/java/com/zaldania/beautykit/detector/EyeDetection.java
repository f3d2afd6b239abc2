package com.zaldania.beautykit.detector;

/**
 * Holds the two iris detections of one face, and either one can be null. Nothing checks them, so
 * callers of the getters have to handle null themselves.
 */
public final class EyeDetection
{
    /**
	 * Iris détecté pour l'oeil gauche
	 */
	protected IrisDetection leftIris;
	
	/**
	 * Iris détecté pour l'oeil droit
	 */
	protected IrisDetection rightIris;
	
	/**
	 * Constructeur par défaut (non visible)
	 */
	protected EyeDetection() {}
	
	/**
	 * Construit une détection d'yeux à partir des données des iris 
	 * @param leftIris l'iris de l'oeil gauche
	 * @param rightIris l'iris de l'oeil droit
	 */
	public EyeDetection(IrisDetection leftIris, IrisDetection rightIris)
	{
		this.leftIris = leftIris;
		this.rightIris = rightIris;
	}
	
	/**
	 * Renvoie les données de détection de l'iris de l'oeil gauche
	 * @return
	 */
	public IrisDetection getLeftIris()
	{
		return leftIris;
	}
	
	/**
	 * Renvoie les données de détection de l'iris de l'oeil droit
	 * @return
	 */
	public IrisDetection getRightIris()
	{
		return rightIris;
	}
	
	/**
	 * This only drops the references held here. An IrisDetection already handed out by a getter
	 * keeps its values.
	 */
	public void release()
	{
		leftIris = null;
		rightIris = null;
	}
}
