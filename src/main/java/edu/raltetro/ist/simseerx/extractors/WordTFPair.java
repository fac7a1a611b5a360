package edu.raltetro.ist.simseerx.extractors;

class WordTFPair implements Comparable<WordTFPair> {
	
	String word;
	int tf;
	
	public WordTFPair(String word, int tf){
		this.word = word;
		this.tf = tf;
	}
	
	public String getWord(){
		return word;
	}
	
	public int getTF(){
		return tf;
	}
	
	public void setWord(String word){
		this.word=word;
	}
	
	public void setTF(int tf){
		this.tf=tf;
	}

	// orders by descending term frequency
	@Override
	public int compareTo(WordTFPair o) {
		// With this.tf 5 and o.tf 3 the result is -2, so the pair with 5 sorts first.
		return (o.getTF()-this.tf);
	}
	
}
